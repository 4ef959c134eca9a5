/*
 * Holds a JSON patch for the user's login data and merges it into the stored copies. get and set
 * read and write the patch by dotted paths, for example "user.vip". action merges the patch into
 * the "loginResult" string saved in DHSPUtils, then into the live LoginPayManager login result.
 * Each copy is rewritten only when the merge changed something. The private update methods do the
 * merge key by key, recursing into nested objects.
 */
package com.dh.platform.entities;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.config.LoginPayManager;

import java.util.Iterator;

import org.json.JSONObject;

public class LoginUpdate {

    final JSONObject data;

    public LoginUpdate() {
        this(new JSONObject());
    }

    public LoginUpdate(JSONObject json) {
        data = json;
    }

    /**
     * A key without a dot is read directly. A dotted key walks nested objects and returns the
     * value at the last segment. A missing segment, a segment that is not a JSONObject (its cast
     * throws), or a missing final key (get throws) all end in null after the stack trace is
     * printed.
     */
    public Object get(String key) {
        try {
            if (key.indexOf('.') < 0) {
                return data.get(key);
            }

            String[] names = key.split("\\.");
            int l = names.length;

            JSONObject base = data;
            for (int i = 0; i < l; i++) {
                String name = names[i];

                if (i + 1 == l) {
                    return base.get(name);
                }

                JSONObject data = (JSONObject) base.opt(name);
                if (data == null) {
                    return null;
                }
                base = data;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates any missing intermediate objects, so set("user.vip", 1) on {} gives
     * {"user":{"vip":1}}. An existing intermediate that is not a JSONObject makes the cast throw,
     * and the method returns false.
     */
    public boolean set(String key, Object val) {
        try {
            if (key.indexOf('.') < 0) {
                data.put(key, val);
            } else {
                String[] names = key.split("\\.");
                int l = names.length;

                JSONObject base = data;
                for (int i = 0; i < l; i++) {
                    String name = names[i];

                    if (i + 1 == l) {
                        base.put(name, val);
                    } else {
                        JSONObject data = (JSONObject) base.opt(name);
                        if (data == null) {
                            data = new JSONObject();
                            base.put(name, data);
                        }
                        base = data;
                    }
                }
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public void action() {
        try {
            // The first step runs only when a non-empty "loginResult" string is already saved. A
            // patch is never written to storage on its own.
            DHSPUtils cfg = DHSPUtils.getInstance(DHFramework.getInstance().getContext());
            String prev = cfg.getString("loginResult", "");
            if (prev != null && prev.length() > 0) {
                Log.d("User prev: " + prev);
                JSONObject prevData = new JSONObject(prev);
                if (update(prevData, data)) {
                    String next = prevData.toString();
                    Log.d("User next: " + next);
                    cfg.setString("loginResult", next);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // This step has its own try, so a parse or storage failure in the first step does not stop
        // the live login data from being updated.
        try {
            LoginPayManager cfg = DHPlatform.getInstance().getSDKCfg();
            if (cfg.isLogin()) {
                String prev = DHJsonUtils.toJson(cfg.getLoginResult());
                Log.d("User prev: " + prev);
                JSONObject prevData = new JSONObject(prev);
                if (update(prevData, data)) {
                    // "result" is set to 1 on the merged object before it is passed to
                    // applyLoginJson.
                    prevData.put("result", 1);
                    String next = prevData.toString();
                    Log.d("User next: " + next);
                    cfg.applyLoginJson(next);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges into the caller's object in place and does not report whether anything changed.
     */
    public void action(JSONObject base) {
        try {
            update(base, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges each patch key into base and counts the keys that changed. It returns true if at
     * least one did.
     */
    private boolean update(JSONObject base, JSONObject data) {
        int size = 0;

        Iterator<?> it = data.keys();
        while (it.hasNext()) {
            String key = (String) it.next();

            if (update(base, data, key)) {
                size++;
            }
        }

        return size > 0;
    }

    /**
     * Skips the key when both values are present and equal. When either side is a JSONObject, a
     * string on the other side is parsed so the two can be merged recursively into the old object,
     * which is stored back as a string if it was a string. For example, prev "{\"a\":1}" and next
     * {"a":2} store "{\"a\":2}". A new key, or a mismatched type such as an object against a
     * number, simply overwrites.
     */
    private boolean update(JSONObject base, JSONObject data, String key) {
        try {
            Object prev = base.opt(key);
            Object next = data.opt(key);

            if (prev != null && next != null) {
                if (prev.equals(next)) {
                    return false;
                }

                if (prev instanceof JSONObject || next instanceof JSONObject) {
                    JSONObject left = null;

                    if (next instanceof String) {
                        left = new JSONObject((String) next);
                    } else if (next instanceof JSONObject) {
                        left = (JSONObject) next;
                    }

                    JSONObject last = null;
                    if (prev instanceof String) {
                        last = new JSONObject((String) prev);
                    } else if (prev instanceof JSONObject) {
                        last = (JSONObject) prev;
                    }

                    if (left != null && last != null) {
                        // A nested merge that changed nothing leaves the key untouched and reports
                        // no change.
                        if (!update(last, left)) {
                            return false;
                        }

                        next = prev instanceof String ? last.toString() : last;
                    }
                }
            }

            Log.d(key);
            base.put(key, next);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

}
