/*
 * Provides the key-moving helpers used to rename fields in JSONObject and Map payloads. Each typed
 * setter removes both the old and the new key, takes the new key's value when non-null and
 * otherwise the old one, coerces it to the target type and writes it under the new key, so the new
 * key is present afterwards. The setData variants differ: they keep any value already under the
 * new key, only drop the old key, and write nothing when both are missing.
 */
package com.dh.plugin;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DHUnifiedUtils {

    /**
     * Coercion order: Integer as is, any other Number truncated by intValue, String parsed in base
     * 10, Boolean as 1 or 0, anything else 0. For example a Double 3.9 becomes 3, "12" becomes 12,
     * and "abc" logs the parse error and stays 0.
     */
    public static Integer setInt(JSONObject data, String prevKey, String nextKey) throws JSONException {
        Object prevValue = data.remove(prevKey);
        Object nextValue = data.remove(nextKey);
        Integer value = 0;
        // The new key wins: with {"accountid": 5, "accountId": "8"} the result is 8 and accountid
        // is gone.
        if (nextValue != null) prevValue = nextValue;
        if (prevValue instanceof Integer) value = ((Integer) prevValue).intValue();
        else if (prevValue instanceof Number) value = ((Number) prevValue).intValue();
        else if (prevValue instanceof String) {
            try {
                value = Integer.valueOf((String) prevValue);
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(DHUnified.TAG, t.toString());
            }
        } else if (prevValue instanceof Boolean) value = (((Boolean) prevValue).booleanValue() ? 1 : 0);
        data.put(nextKey, value);
        return value;
    }

    /**
     * Same rules as setInt but in long, so values beyond the int range, such as 1700000000000, are
     * kept whole.
     */
    public static Long setLong(JSONObject data, String prevKey, String nextKey) throws JSONException {
        Object prevValue = data.remove(prevKey);
        Object nextValue = data.remove(nextKey);
        Long value = 0L;
        if (nextValue != null) prevValue = nextValue;
        if (prevValue instanceof Long) value = ((Long) prevValue).longValue();
        else if (prevValue instanceof Number) value = ((Number) prevValue).longValue();
        else if (prevValue instanceof String) {
            try {
                value = Long.valueOf((String) prevValue);
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(DHUnified.TAG, t.toString());
            }
        } else if (prevValue instanceof Boolean) value = (((Boolean) prevValue).booleanValue() ? 1L : 0L);
        data.put(nextKey, value);
        return value;
    }

    public static String setText(JSONObject data, String prevKey, String nextKey) throws JSONException {
        Object prevValue = data.remove(prevKey);
        Object nextValue = data.remove(nextKey);
        String value = "";
        if (nextValue != null) prevValue = nextValue;
        // Any non-null value is stringified, so the number 42 becomes "42" and JSONObject.NULL
        // becomes "null".
        if (prevValue != null) value = prevValue.toString();
        data.put(nextKey, value);
        return value;
    }

    /**
     * Accepts a nested object or JSON text. A non-object, non-string value, or text that fails to
     * parse, leaves value null, and JSONObject.put with a null value removes the key, so the
     * caller receives null.
     */
    public static JSONObject setBean(JSONObject data, String prevKey, String nextKey) throws JSONException {
        Object prevValue = data.remove(prevKey);
        Object nextValue = data.remove(nextKey);
        JSONObject value = null;
        if (nextValue != null) prevValue = nextValue;
        if (prevValue instanceof JSONObject) value = (JSONObject) prevValue;
        else if (prevValue instanceof String) {
            try {
                value = new JSONObject((String) prevValue);
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(DHUnified.TAG, t.toString());
            }
        }
        // Checked against prevValue rather than value, so only a fully absent field gets the
        // empty-object default.
        if (prevValue == null) value = new JSONObject();
        data.put(nextKey, value);
        return value;
    }

    /**
     * Float counterpart of setInt; "1.5" parses to 1.5f and true becomes 1f.
     */
    public static Float setFloat(JSONObject data, String prevKey, String nextKey) throws JSONException {
        Object prevValue = data.remove(prevKey);
        Object nextValue = data.remove(nextKey);
        Float value = 0f;
        if (nextValue != null) prevValue = nextValue;
        if (prevValue instanceof Float) value = ((Float) prevValue).floatValue();
        else if (prevValue instanceof Number) value = ((Number) prevValue).floatValue();
        else if (prevValue instanceof String) {
            try {
                value = Float.valueOf((String) prevValue);
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(DHUnified.TAG, t.toString());
            }
        } else if (prevValue instanceof Boolean) value = (((Boolean) prevValue).booleanValue() ? 1f : 0f);
        data.put(nextKey, value);
        return value;
    }

    /**
     * Double counterpart of setInt; a Float input widens through doubleValue.
     */
    public static Double setDouble(JSONObject data, String prevKey, String nextKey) throws JSONException {
        Object prevValue = data.remove(prevKey);
        Object nextValue = data.remove(nextKey);
        Double value = 0.0;
        if (nextValue != null) prevValue = nextValue;
        if (prevValue instanceof Double) value = ((Double) prevValue).doubleValue();
        else if (prevValue instanceof Number) value = ((Number) prevValue).doubleValue();
        else if (prevValue instanceof String) {
            try {
                value = Double.valueOf((String) prevValue);
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(DHUnified.TAG, t.toString());
            }
        } else if (prevValue instanceof Boolean) value = (((Boolean) prevValue).booleanValue() ? 1.0 : 0.0);
        data.put(nextKey, value);
        return value;
    }

    /**
     * opt returns null for a missing key, so an existing target value is kept while the old key is
     * still removed. Returns the value now under nextKey, or null when neither key had one.
     */
    public static Object setData(JSONObject data, String prevKey, String nextKey) throws JSONException {
        Object prevValue = data.remove(prevKey);
        Object nextValue = data.opt(nextKey);
        if (nextValue == null) {
            nextValue = prevValue;
            if (nextValue != null) data.put(nextKey, nextValue);
        }
        return nextValue;
    }

    /**
     * Map version of the same rule; a key mapped to null counts as missing and is replaced by the
     * old value.
     */
    public static Object setData(Map<String, Object> data, String prevKey, String nextKey) throws JSONException {
        Object prevValue = data.remove(prevKey);
        Object nextValue = data.get(nextKey);
        if (nextValue == null) {
            nextValue = prevValue;
            if (nextValue != null) data.put(nextKey, nextValue);
        }
        return nextValue;
    }
}
