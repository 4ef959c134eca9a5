/*
 * Saves and loads typed values in a RemoteEntry. Each value is stored under the key with "_bst"
 * appended, as JSON text shaped like {"min_version":7814,"data":value}. Reads go through readRaw,
 * readData and unwrapData, which return the data as a string only when the stored min_version is
 * at most 7814 and the data is not empty. Each typed getter then parses that string and falls back
 * to its default when the value is missing or cannot be parsed.
 */
package com.lorradex.store;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.kv.RemoteEntry;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep({0, 1, 1837, 26})
public class CacheStore {
    public static <T> void putData(String key, T data, RemoteEntry store) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            JSONObject jop = new JSONObject();
            // Readers reject an entry whose min_version is above 7814. An entry with no
            // min_version reads as 0 through optInt and is accepted.
            jop.put("min_version", 7814);
            jop.put("data", data);
            // A null store throws inside the try and is swallowed, as are JSON errors. Passing
            // null data leaves "data" out, so a later read returns the default.
            store.put(CacheStore.suffixKey(key, true), jop.toString());
        } catch (Exception ignore) {
        }
    }

    public static int getInt(String key, RemoteEntry store, int defValue) {
        String data = readRaw(key, store);
        if (TextUtils.isEmpty(data)) {
            return defValue;
        }
        try {
            // For example, stored 42 unwraps to "42" and parses to 42, while "4.2" throws and the
            // default is returned.
            return Integer.parseInt(data);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getLong(String key, RemoteEntry store, long defValue) {
        String data = readRaw(key, store);
        if (TextUtils.isEmpty(data)) {
            return defValue;
        }
        try {
            return Long.parseLong(data);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float getFloat(String key, RemoteEntry store, float defValue) {
        String data = readRaw(key, store);
        if (TextUtils.isEmpty(data)) {
            return defValue;
        }
        try {
            return Float.parseFloat(data);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static Set<String>  getStringSet(String key,RemoteEntry store,Set<String> defValue){
        String data = readRaw(key, store);
        if (TextUtils.isEmpty(data)) {
            return defValue;
        }
        try {
            JSONArray ja = new JSONArray(data);
            Set<String> result = new HashSet<>();
            // An empty element is dropped. If the data is not a JSON array, the JSONException
            // returns the default instead of a partial set.
            for(int i = 0; i < ja.length(); i++){
                String s = ja.optString(i);
                if(!TextUtils.isEmpty(s)){
                    result.add(s);
                }
            }
            return result;
        } catch (JSONException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String key, RemoteEntry store, boolean defValue) {
        String data = readRaw(key, store);
        if (TextUtils.isEmpty(data)) {
            return defValue;
        }
        try {
            // Boolean.parseBoolean does not throw. Any text other than "true", ignoring case,
            // yields false rather than the default.
            return Boolean.parseBoolean(data);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String getString(String key, RemoteEntry store, String defValue) {
        String data = readRaw(key, store);
        return TextUtils.isEmpty(data) ? defValue : data;
    }

    private static String readRaw(String key, RemoteEntry store) {
        if (TextUtils.isEmpty(key) || store == null) {
            return null;
        }
        String data = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
            // readData and unwrapData return null on failure, and the getters map that null to
            // their default.
            return readData(CacheStore.suffixKey(key, true), store);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static String readData(String storeKey, RemoteEntry entry) {
        // A missing entry comes back as null, which unwrapData turns into null.
        return unwrapData(entry.get(storeKey, null));
    }

    public static String unwrapData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String tempData;
        try {
            JSONObject jop = new JSONObject(data);
            // optInt gives 0 when min_version is absent, and 7814 >= 0 passes.
            if (7814 >= jop.optInt("min_version")) {
                // optString turns non-string data into text; stored 5 becomes "5", which getInt
                // then parses.
                tempData = jop.optString("data");
            } else {
                return null;
            }
            if (TextUtils.isEmpty(tempData)) {
                return null;
            }
            return tempData;
        } catch (Exception e) {
            return null;
        }
    }

    private static String suffixKey(String key, boolean isBest) {
        // Every call in this class passes true, so keys are always stored as, for example, "user"
        // to "user_bst".
        return isBest ? key + "_bst" : key + "_pl";
    }

    public static void removeData(String key, RemoteEntry store) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // The same "_bst" key as putData is used. A null store throws and the exception is
            // swallowed.
            store.remove(CacheStore.suffixKey(key, true));
        } catch (Exception ignore) {
        }
    }
}
