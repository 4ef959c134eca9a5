/*
 * Converts between JSON text and objects using Gson for typed classes and org.json for flat maps
 * and JSONObject. Parse and serialise errors are logged at verbose level, and null or "" is
 * returned instead of an exception.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json相关的工具
 *
 */
public class DHJsonUtils {
    /**
     * gson方式反序列化json对象
     * @param json 字符串
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Returns null when the text is not valid JSON for clazz; a null json string also yields
        // null from Gson.
        Gson gson = new Gson();
        T root = null;
        try {
            root = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.v(e.getLocalizedMessage());
        }
        return root;
    }

    /**
     * gson 方式序列化对象
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        // Any exception thrown by Gson during serialisation yields "" instead of a JSON string.
        String jsonString = "";
        Gson gson = new Gson();
        try {
          jsonString = gson.toJson(object);
        }catch (Exception e){
            Log.v(e.getLocalizedMessage());
        }
        return jsonString;
    }

    /**
     * json形式序列化对象
     * @param obj
     * @return
     */
    public static String toJson(HashMap<String, String> obj) {
        JSONObject result = null;
        try {
            // Builds a flat JSON object from the map's string entries; "" is returned if
            // construction throws.
            result = new JSONObject(obj);
        } catch (Exception e) {
            Log.v(e.getLocalizedMessage());
        }
        return result != null ? result.toString() : "";
    }

    /**
     * json方式反序列化json对象
     * @param result
     * @return
     */
    public static JSONObject fromJson(String result) {
        JSONObject resultObj = null;
        try {
            // Returns null when the text is not a valid JSON object, so callers must check for
            // null.
            resultObj = new JSONObject(result);
        } catch (JSONException e) {
            Log.v(e.getLocalizedMessage());
        }
        return resultObj;
    }
}
