/*
 * Fluent builder for a JSONObject on one shared static instance: Builder installs a fresh object,
 * the typed put overloads add fields, and toString serialises the result. Each put catches
 * JSONException and prints it, so a rejected field is left out while the chain continues.
 */
package com.dh.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SelneNexParam {
    private static SelneNexParam param = new SelneNexParam();

    private SelneNexParam() {

    }

    public static SelneNexParam Builder() {
        if (param != null) {
            // Calling Builder again starts a new object on the same instance. So put or toString
            // must come after Builder, and interleaved builders write into whichever object was
            // installed last.
            param.object = new JSONObject();
        }
        return param;
    }

    JSONObject object = null;

    public SelneNexParam put(String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return object.toString();
    }

    public SelneNexParam put(String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public SelneNexParam put(String key, boolean value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public SelneNexParam put(String key, int value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public SelneNexParam put(String key, float value) {
        try {
            // The float widens to double; NaN or infinite values make JSONObject throw, and the
            // field is skipped.
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public SelneNexParam put(String key, JSONObject value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
