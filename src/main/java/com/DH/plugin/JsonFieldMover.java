/*
 * Renames a field inside a JSONObject or Map while coercing its value to a target type, so a
 * payload can be translated in place from one field naming scheme to another. Each typed mover
 * removes both the old and the new key, prefers the value found under the new key, converts it,
 * and always writes the result back under the new key. moveObjectKey and moveMapKey instead keep
 * any value already under the new key and copy the old value across, untyped, only when the new
 * key is absent. Conversion failures are logged under UnifiedFieldConverter.TAG and replaced by a
 * fallback value rather than thrown.
 */
package com.dh.plugin;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFieldMover {

    /**
     * Both keys are removed first, so the old name never survives. When both are present the
     * new-key value wins: {"accountid":"7","accountId":9} becomes {"accountId":9}. A missing key,
     * JSONObject.NULL or any other type becomes 0.
     */
    public static Integer moveIntKey(JSONObject object, String preKey, String nextKey) throws JSONException {
        Object preValue = object.remove(preKey);
        Object nextValue = object.remove(nextKey);
        if (nextValue != null) {
            preValue = nextValue;
        }
        Integer value;
        if (preValue instanceof Integer) {
            value = (Integer) preValue;
        } else if (preValue instanceof Number) {
            value = ((Number) preValue).intValue();
        } else if (preValue instanceof String) {
            try {
                // Only plain integer text parses. Text such as "12.5" or "" throws, and the catch
                // writes 0 instead.
                value = Integer.valueOf((String) preValue);
            } catch (Throwable throwable) {
                value = 0;
                throwable.printStackTrace();
                Log.e(UnifiedFieldConverter.TAG, throwable.toString());
            }
        } else if (preValue instanceof Boolean) {
            // Booleans map to 1 for true and 0 for false.
            value = ((Boolean) preValue) ? 1 : 0;
        } else {
            value = 0;
        }
        // The coerced value is written even when neither key existed, so nextKey is present after
        // every successful call.
        object.put(nextKey, value);
        return value;
    }

    /**
     * Follows the same rules as moveIntKey, but uses long, so integer text up to the long range
     * parses.
     */
    public static Long moveLongKey(JSONObject object, String preKey, String nextKey) throws JSONException {
        Object preValue = object.remove(preKey);
        Object nextValue = object.remove(nextKey);
        if (nextValue != null) {
            preValue = nextValue;
        }
        Long value;
        if (preValue instanceof Long) {
            value = (Long) preValue;
        } else if (preValue instanceof Number) {
            value = ((Number) preValue).longValue();
        } else if (preValue instanceof String) {
            try {
                value = Long.valueOf((String) preValue);
            } catch (Throwable throwable) {
                value = 0L;
                throwable.printStackTrace();
                Log.e(UnifiedFieldConverter.TAG, throwable.toString());
            }
        } else if (preValue instanceof Boolean) {
            value = ((Boolean) preValue) ? 1L : 0L;
        } else {
            value = 0L;
        }
        object.put(nextKey, value);
        return value;
    }

    /**
     * Any non-null value is stringified, so the number 42 becomes "42" and JSONObject.NULL becomes
     * "null". Only a missing key yields "".
     */
    public static String moveStringKey(JSONObject object, String preKey, String nextKey) throws JSONException {
        Object preValue = object.remove(preKey);
        Object nextValue = object.remove(nextKey);
        if (nextValue != null) {
            preValue = nextValue;
        }
        String value;
        if (preValue != null) {
            value = preValue.toString();
        } else {
            value = "";
        }
        object.put(nextKey, value);
        return value;
    }

    /**
     * An existing JSONObject is kept as is and a string is parsed as JSON. Any other type leaves
     * value null.
     */
    public static JSONObject moveJsonObjectKey(JSONObject object, String preKey, String nextKey) throws JSONException {
        Object preValue = object.remove(preKey);
        Object nextValue = object.remove(nextKey);
        if (nextValue != null) {
            preValue = nextValue;
        }
        JSONObject value = null;
        if (preValue instanceof JSONObject) {
            value = (JSONObject) preValue;
        } else if (preValue instanceof String) {
            try {
                value = new JSONObject((String) preValue);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Log.e(UnifiedFieldConverter.TAG, throwable.toString());
            }
        }
        // This tests preValue, not value, so an empty object is substituted only when both keys
        // were absent. A failed parse or a non-object value still leaves value null.
        if (preValue == null) {
            value = new JSONObject();
        }
        object.put(nextKey, value);
        return value;
    }

    /**
     * Follows the same rules as moveIntKey, producing a Float.
     */
    public static Float moveFloatKey(JSONObject object, String preKey, String nextKey) throws JSONException {
        Object preValue = object.remove(preKey);
        Object nextValue = object.remove(nextKey);
        if (nextValue != null) {
            preValue = nextValue;
        }
        Float value;
        if (preValue instanceof Float) {
            value = (Float) preValue;
        } else if (preValue instanceof Number) {
            // floatValue can lose precision, e.g. for a long or a double with many significant
            // digits.
            value = ((Number) preValue).floatValue();
        } else if (preValue instanceof String) {
            try {
                value = Float.valueOf((String) preValue);
            } catch (Throwable throwable) {
                value = 0f;
                throwable.printStackTrace();
                Log.e(UnifiedFieldConverter.TAG, throwable.toString());
            }
        } else if (preValue instanceof Boolean) {
            value = ((Boolean) preValue) ? 1f : 0f;
        } else {
            value = 0f;
        }
        object.put(nextKey, value);
        return value;
    }

    /**
     * Follows the same rules as moveIntKey, producing a Double.
     */
    public static Double moveDoubleKey(JSONObject object, String preKey, String nextKey) throws JSONException {
        Object preValue = object.remove(preKey);
        Object nextValue = object.remove(nextKey);
        if (nextValue != null) {
            preValue = nextValue;
        }
        Double value;
        if (preValue instanceof Double) {
            value = (Double) preValue;
        } else if (preValue instanceof Number) {
            value = ((Number) preValue).doubleValue();
        } else if (preValue instanceof String) {
            try {
                value = Double.valueOf((String) preValue);
            } catch (Throwable throwable) {
                value = 0d;
                throwable.printStackTrace();
                Log.e(UnifiedFieldConverter.TAG, throwable.toString());
            }
        } else if (preValue instanceof Boolean) {
            value = ((Boolean) preValue) ? 1d : 0d;
        } else {
            value = 0d;
        }
        object.put(nextKey, value);
        return value;
    }

    /**
     * The new key is read with opt and not removed, so an existing value there, even
     * JSONObject.NULL, is kept and the old key's value is discarded. Otherwise the old value is
     * copied without coercion. The method returns null when neither key held anything.
     */
    public static Object moveObjectKey(JSONObject object, String preKey, String nextKey) throws JSONException {
        Object preValue = object.remove(preKey);
        Object nextValue = object.opt(nextKey);
        Object value = nextValue;
        // The assignment inside the condition runs only when nextKey is missing, which switches
        // the returned value to the old key's value.
        if (nextValue == null && (value = preValue) != null) {
            object.put(nextKey, value);
        }
        return value;
    }
    /**
     * This is the Map counterpart of moveObjectKey. Map.get also returns null for a key mapped to
     * null, so such an entry is overwritten by the old value when one exists.
     */
    public static Object moveMapKey(Map<String, Object> object, String preKey, String nextKey) throws JSONException {
        Object preValue = object.remove(preKey);
        Object nextValue = object.get(nextKey);
        Object value = nextValue;
        if (nextValue == null && (value = preValue) != null) {
            object.put(nextKey, value);
        }
        return value;
    }
}
