/*
 * Converts between JSON text, org.json JSONObject/JSONArray values and plain Java maps and lists,
 * and also pretty-prints JSON and checks or reads JSON text. Parsing helpers catch JSONException
 * and print the stack trace only when LogFactory.getDebugger().isDebug() is true. They then return
 * null, a partial result or the input instead of throwing. jsonToMap and jsonToList chain a parse
 * step into the recursive jsonObjectToMap/jsonArrayToList pair, which call each other for nested
 * values. formatJson hands its parsed value to formatJsonValue, which recurses and pads with
 * indentSpaces.
 */
package com.velrilio.sdk.common.util;

import com.velrilio.sdk.common.logger.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON utility methods allow conversions between maps, arrays and lists to JSONArrays and JSONObjects.
 */
public final class JsonUtil {

    /**
     * 从一个字符串转换为 JSONArray.
     *
     * @param value JSON格式的字符串
     * @return JSONArray解析得到的 JSONArray.
     */
    public static JSONArray strToJsonArray(final String value) {
        // Null and empty input return null without parsing, and malformed text also returns null,
        // so callers cannot tell the two cases apart.
        if (value == null || value.isEmpty()) return null;
        try {
            return new JSONArray(value);
        } catch (JSONException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return null;
        }
    }

    /**
     * 从一个字符串转换为 JSONObject.
     *
     * @param value JSON format string.
     * @return 解析后得到的 JSONObject.
     */
    public static JSONObject strToJsonObject(final String value) {
        if (value == null || value.isEmpty()) return null;
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return null;
        }
    }

    /**
     * 将一个字符串转换为列表。
     *
     * @param value JSON format string.
     * @return 解析后得到的  List<Object>.
     */
    public static List<Object> jsonToList(final String value) {
        // A null from strToJsonArray still yields an empty list, because jsonArrayToList treats
        // null as empty. So both "" and unparseable text give [].
        return jsonArrayToList(strToJsonArray(value));
    }

    /**
     * 将一个字符串转换为map.
     *
     * @param value JSON格式的字符串
     * @return 解析后得到的 Map<String, Object>.
     */
    public static Map<String, Object> jsonToMap(final String value) {
        // As with jsonToList, null, empty or unparseable text gives an empty map here, never null.
        return jsonObjectToMap(strToJsonObject(value));
    }

    /**
     * 将map转换为 JSONObject
     *
     * @param map Map.
     * @return JSONObject.
     */
    public static JSONObject mapToJsonObject(final Map<String, Object> map) {
        // Null in gives null out, unlike jsonToMap, which gives an empty map for bad input.
        return map == null ? null : new JSONObject(map);
    }

    /**
     * 将列表转换为 JSONArray
     *
     * @param list List.
     * @return JSONArray.
     */
    public static JSONArray listToJsonArray(final List<Object> list) {
        return list == null ? null : new JSONArray(list);
    }

    /**
     * 将map转换为 JSON编码的格式
     *
     * @param map Map.
     * @return JSON.
     */
    public static String mapToJson(final Map<String, Object> map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    /**
     * 将一个列表转换为JSON编码的格式
     *
     * @param list List.
     * @return JSON.
     */
    public static String listToJson(final List<Object> list) {
        return list == null ? null : new JSONArray(list).toString();
    }

    /**
     * 将 JSONObject转换为map
     *
     * @param object 转换前的 JSONObject .
     * @return 解析后的map对象.
     */
    public static Map<String, Object> jsonObjectToMap(final JSONObject object) {
        // The returned map is never null. Nested JSONObject and JSONArray values are replaced by
        // Map and List recursively, while other values, including the JSONObject.NULL sentinel,
        // are stored as they are.
        final Map<String, Object> map = new HashMap<String, Object>();

        if (object != null) {
            final Iterator<String> keys = object.keys();

            try {
                while (keys.hasNext()) {
                    final String key = keys.next();
                    final Object value = object.get(key);

                    if (value instanceof JSONObject) {
                        map.put(key, jsonObjectToMap((JSONObject) value));
                    } else if (value instanceof JSONArray) {
                        map.put(key, jsonArrayToList((JSONArray) value));
                    } else {
                        map.put(key, value);
                    }
                }
            } catch (JSONException e) {
                // A JSONException ends the loop early, and the map keeps only the entries
                // converted before the failure.
                if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * 将 JSONArray转换为列表
     *
     * @param array 转换前的 JSONArray .
     * @return 解析后的列表；如果发生了错误，则为不完整的列表.
     */
    public static List<Object> jsonArrayToList(final JSONArray array) {
        // The returned list is never null, and element order matches the array index order. Nested
        // values are converted recursively in the same way as in jsonObjectToMap.
        final List<Object> list = new ArrayList<Object>();

        if (array != null) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    final Object objectValue = array.get(i);

                    if (objectValue instanceof JSONObject) {
                        list.add(jsonObjectToMap((JSONObject) objectValue));
                    } else if (objectValue instanceof JSONArray) {
                        list.add(jsonArrayToList((JSONArray) objectValue));
                    } else {
                        list.add(objectValue);
                    }
                }
            } catch (JSONException e) {
                // On a JSONException the list returned holds only the elements added before the
                // failure.
                if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 格式化 JSON 字符串为可读的缩进格式。
     *
     * @param json 原始 JSON 字符串
     * @return 格式化后的 JSON 字符串，若解析失败则返回原字符串
     */
    public static String formatJson(String json) {
        // Null or empty input returns null, not the input. Text starting with "{" is parsed as an
        // object and anything else as an array, so " {}" with a leading space goes down the array
        // branch and, on failure, is returned unchanged.
        if (json == null || json.isEmpty()) return null;
        try {
            Object obj = json.startsWith("{") ? new JSONObject(json) : new JSONArray(json);
            // Starting at indent 0 leaves top-level keys unpadded. For example, {"a":{"b":1}}
            // becomes "{\n\"a\": {\n    \"b\": 1\n}\n}".
            return formatJsonValue(obj, 0);
        } catch (JSONException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return json;
        }
    }

    /**
     * 递归格式化 JSON 对象或数组，生成易读的有缩进格式。
     *
     * @param obj 要格式化的 JSONObject 或 JSONArray
     * @param indent 当前层内容的缩进空格数，结束括号缩进少 4 个空格
     * @return 格式化后的字符串
     * @throws JSONException 如果 JSON 解析出错
     */
    public static String formatJsonValue(Object obj, int indent) throws JSONException {
        StringBuilder sb = new StringBuilder();
        String indentStr = indentSpaces(indent);

        if (obj instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) obj;
            sb.append("{\n");
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObj.get(key);
                // Keys, and String values below, are wrapped in quotes as they are, with no
                // escaping of quote or control characters inside them.
                sb.append(indentStr).append("\"").append(key).append("\": ");
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    sb.append(formatJsonValue(value, indent + 4));
                } else if (value instanceof String) {
                    sb.append("\"").append(value).append("\"");
                } else {
                    sb.append(value);
                }
                // A comma is added only while another key follows, so the last entry has none.
                if (keys.hasNext()) sb.append(",");
                sb.append("\n");
            }
            // The closing brace sits 4 spaces left of the contents. At indent 0, indentSpaces(-4)
            // returns "", so the brace starts the line.
            sb.append(indentSpaces(indent - 4)).append("}");
        } else if (obj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) obj;
            sb.append("[\n");
            for (int i = 0; i < jsonArray.length(); i++) {
                Object value = jsonArray.get(i);
                sb.append(indentStr);
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    // A nested value continues on the same line after its prefix, and its contents
                    // are indented 4 more spaces than this level.
                    sb.append(formatJsonValue(value, indent + 4));
                } else if (value instanceof String) {
                    sb.append("\"").append(value).append("\"");
                } else {
                    sb.append(value);
                }
                // Compares with the last index, so an array of 3 values gets commas after indexes
                // 0 and 1 only.
                if (i < jsonArray.length() - 1) sb.append(",");
                sb.append("\n");
            }
            sb.append(indentSpaces(indent - 4)).append("]");
        }
        return sb.toString();
    }

    /**
     * 获取指定数量的空格字符串，用于缩进；数量不大于 0 时返回空串。
     *
     * @param count 缩进的空格数
     * @return 空格字符串
     */
    public static String indentSpaces(int count) {
        StringBuilder sb = new StringBuilder();
        // For a count of zero or less the loop body never runs, which is what makes negative
        // indents from formatJsonValue safe to pass.
        for (int i = 0; i < count; i++) sb.append(' ');
        return sb.toString();
    }

    /**
     * 判断字符串是否是合法的 JSON 格式。
     *
     * @param json 要检测的字符串
     * @return true 如果可以解析为 JSON 对象或数组，否则 false
     */
    public static boolean isValidJson(String json) {
        if (json == null || json.isEmpty()) return false;
        try {
            // Both ends are checked before parsing, so text with surrounding whitespace such as "
            // {} " returns false without any parse attempt.
            if (json.startsWith("{") && json.endsWith("}")) {
                new JSONObject(json);
                return true;
            } else if (json.startsWith("[") && json.endsWith("]")) {
                new JSONArray(json);
                return true;
            }
        } catch (JSONException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return false;
        }
        // Reached when the text neither starts and ends with braces nor with brackets.
        return false;
    }

    /**
     * 获取 JSON 串中指定 key 的值。
     *
     * @param json 包含 JSON 对象的字符串
     * @param key  要获取的字段名
     * @return 字段对应的值，若不存在或解析失败则为 null
     */
    public static Object getValueFromJson(String json, String key) {
        if (json == null || json.isEmpty() || key == null) return null;
        try {
            JSONObject obj = new JSONObject(json);
            // opt returns null for a missing key instead of throwing. Text that is not a JSON
            // object, such as "[1]", fails in the constructor and also yields null.
            return obj.opt(key);
        } catch (JSONException e) {
            if (LogFactory.getDebugger().isDebug()) e.printStackTrace();
            return null;
        }
    }
}
