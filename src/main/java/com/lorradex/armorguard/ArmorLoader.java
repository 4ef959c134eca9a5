/*
 * Loads a native library once, on the first getInstance call, and records the outcome in static
 * flags that the byte and string methods check before calling SoftDecTool. loadStatus is 0 before
 * any attempt, 1 after a successful load and 2 after a failed one; the time taken and the status
 * are then sent as an "encrypt_track" event through the "ad_log" service. The byte methods pass
 * data to SoftDecTool.bc with different codes, and the string methods wrap them with Base64 and
 * the platform default charset. Every method returns null rather than throwing, and encodeText and
 * decodeText go through CryptoUtil without needing the native library.
 */
package com.lorradex.armorguard;

import android.text.TextUtils;
import android.util.Base64;

import com.byakv.z.SoftDecTool;
import com.adsdk.adlog.AdLogService;
import com.adsdk.annotation.Keep;
import com.adsdk.loader.LibraryLoader;
import com.adsdk.logdata.JsonProvider;
import com.lorradex.service.ServiceRegistry;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装甲 so 装载器
 *
 */
@Keep({0, 1, 689, 113})
public class ArmorLoader {
    public static volatile ArmorLoader instance = null;

    // Read without the lock by the instance methods, so volatile makes the result of the load
    // visible to other threads.
    public static volatile boolean armorLoaded = false;

    public static AtomicInteger loadStatus = new AtomicInteger(0);

    private ArmorLoader() {
    }

    public static ArmorLoader getInstance() {
        if (instance == null) {
            synchronized (ArmorLoader.class) {
                if (instance == null) {
                    // The timer covers only the library load attempt, and that duration is what
                    // reportLoad sends as cost_time.
                    long time = System.currentTimeMillis();
                    try {
                        LibraryLoader.load("panglearmor");
                        armorLoaded = true;
                        loadStatus.set(1);
                    } catch (Throwable err) {
                        armorLoaded = false;
                        loadStatus.set(2);
                    }
                    // The instance is assigned even after a failure, so a failed load is never
                    // retried in this process.
                    instance = new ArmorLoader();
                    reportLoad(10001, System.currentTimeMillis() - time, loadStatus.get());
                }
            }
        }
        return instance;
    }

    public static boolean isLoaded() {
        return armorLoaded;
    }

    public static int getLoadStatus() {
        return loadStatus.get();
    }

    public byte[] encryptBytes(byte[] source) {
        // Null or empty input, or a library that did not load, gives null without any native call.
        if (source == null || source.length == 0) return null;
        if (!armorLoaded) return null;
        byte[] result;
        try {
            result = SoftDecTool.bc(1010, source);
        } catch (Throwable err) {
            result = null;
        }

        return result;
    }

    public byte[] decryptBytes(byte[] source) {
        if (source == null || source.length == 0) return null;
        if (!armorLoaded) return null;
        byte[] result;
        try {
            result = SoftDecTool.bc(1011, source);
        } catch (Throwable err) {
            result = null;
        }

        return result;
    }

    public String encryptString(String text) {
        if (text == null || text.length() == 0) return null;
        if (!armorLoaded) return null;
        String result = null;
        try {
            // getBytes uses the platform default charset, and decryptString rebuilds the text with
            // new String, so a round trip relies on both sides sharing that default.
            byte[] encryptStringData = encryptBytes(text.getBytes());
            if (encryptStringData != null) {
                String tmp = Base64.encodeToString(encryptStringData, Base64.DEFAULT);
                // An empty encoding is treated like a failure and the method returns null.
                if (!TextUtils.isEmpty(tmp)) {
                    result = tmp;
                }
            }
        } catch (Throwable err) {
        }

        return result;
    }

    public String decryptString(String text) {
        if (text == null || text.length() == 0) return null;
        if (!armorLoaded) return null;
        String result = null;
        try {
            // Text that is not valid Base64 throws here; the catch below turns that into a null
            // result.
            byte[] decryptData = Base64.decode(text, Base64.DEFAULT);
            byte[] decryptStringData = decryptBytes(decryptData);
            if (decryptStringData != null) {
                result = new String(decryptStringData);
            }
        } catch (Throwable err) {
        }

        return result;
    }

    public static String encodeText(String text) {
        return CryptoUtil.encrypt(text);
    }

    public static String decodeText(String text) {
        return CryptoUtil.decrypt(text);
    }

    // Passing -1 for eventRes or armorLoadStatus, or a negative costTime, leaves that key out; if
    // all three are left out, logEvent drops the empty object.
    public static void reportLoad(int eventRes, long costTime, int armorLoadStatus) {
        try {
            JSONObject data = new JSONObject();
            if (costTime >= 0) {
                data.put("cost_time", costTime);
            }
            if (eventRes != -1) {
                data.put("event_res", eventRes);
            }
            if (armorLoadStatus != -1) {
                data.put("armor_load_status", armorLoadStatus);
            }
            logEvent("encrypt_track", data);
        } catch (Throwable err) {
            String ignore = String.valueOf(err.getMessage());
        }
    }

    public static void logEvent(String appId, final JSONObject json) {
        try {
            // Nothing is logged for an empty appId or empty JSON, and a missing service or failed
            // cast is swallowed by the catch; the provider ignores its argument and returns the
            // captured object.
            if (!TextUtils.isEmpty(appId) && json != null && json.length() > 0) {
                ((AdLogService) ServiceRegistry.get("ad_log", ServiceRegistry.defaultParams(null))).log(appId, (byte) 1, new JsonProvider() {
                    @Override
                    public JSONObject build(JSONObject obj) throws JSONException {
                        return json;
                    }
                });
            }
        } catch (Throwable err) {
            String ignore = String.valueOf(err.getMessage());
        }
    }
}
