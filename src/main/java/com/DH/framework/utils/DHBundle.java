/*
 * Wraps a single JSONObject behind typed getters that do not throw JSONException: each checks
 * has(key) first and falls back when the key is missing or its value cannot be converted. The
 * one-argument getters fall back to null, false, -1 or an empty string, and the two-argument ones
 * to the caller's default.
 */
package com.dh.framework.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class DHBundle {
    /**
     * Package-private; putAll(JSONObject) replaces this reference instead of copying it, so later
     * changes to the passed object show through here.
     */
    JSONObject bundle = new JSONObject();

    public Object get(String key) {
        if (bundle.has(key)) {
            try {
                return bundle.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean getBoolean(String key) {
        if (bundle.has(key)) {
            try {
                return bundle.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (bundle.has(key)) {
            try {
                return bundle.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public double getDouble(String key) {
        if (bundle.has(key)) {
            try {
                return bundle.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // -1 doubles as the missing-key answer, so a stored -1 and an absent key look the same;
        // the form that takes a default avoids that.
        return -1;
    }

    public double getDouble(String key, double defaultValue) {
        if (bundle.has(key)) {
            try {
                return bundle.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public int getInt(String key) {
        if (bundle.has(key)) {
            try {
                // JSONObject.getInt coerces numbers and numeric strings; for example a stored 3.9
                // returns 3 and "7" returns 7.
                return bundle.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getInt(String key, int defaultValue) {
        if (bundle.has(key)) {
            try {
                return bundle.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public String getString(String key) {
        if (bundle.has(key)) {
            try {
                // getString also converts non-string values to text; for example a stored 5
                // returns "5".
                return bundle.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getString(String key, String defaultValue) {
        if (bundle.has(key)) {
            try {
                return bundle.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public boolean isEmpty() {
        return bundle == null || !bundle.keys().hasNext() ? true : false;
    }

    public void putAll(Bundle bundle) {

    }

    /**
     * A null argument is ignored and the current contents are kept; any other object replaces them
     * outright instead of merging.
     */
    public void putAll(JSONObject bundle) {
        if (null != bundle) {
            this.bundle = bundle;
        }
    }

    @Override
    public String toString() {
        return null == bundle ? "" : bundle.toString();
    }
}
