/*
 * Converts an extra-data map into string-keyed entries for the report payload. String keys pass
 * through unchanged. Numeric keys go through a per-network code table picked by a case-insensitive
 * match on the factory name, and an unknown network or code drops the entry. Values are kept only
 * when they are non-empty strings, numbers or booleans.
 */
package com.lorradex.cache;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep(values = {0, 1, 80, 18})
public final class ReportKeyMapper {
    // Always returns a new map, empty for null or empty input. The raw Map is iterated as Objects,
    // so keys and values of other types are filtered out instead of cast. When two source keys map
    // to the same name, whichever the iteration reaches last wins.
    public static Map<String, Object> mapKeys(String factory, Map rf) {
        Map<String, Object> result = new HashMap<>();
        if (rf == null || rf.isEmpty()) return result;
        for (Object obj : rf.entrySet()) {
            if (!(obj instanceof Map.Entry)) continue;
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            String name = mapKey(factory, key);
            if (TextUtils.isEmpty(name) || !isValidValue(value)) continue;
            result.put(name, value);
        }
        return result;
    }

    // Numeric keys are truncated with intValue, so 1001L and 1001.9 both look up 1001. The tables
    // cover separate ranges (1001-1013, 2001-2009, 3001-3015, 4001-4009), so a code looked up
    // under another factory's table returns null.
    private static String mapKey(String factory, Object key) {
        if (key instanceof String) return (String) key;
        if (!(key instanceof Number)) return null;
        int keyCode = ((Number) key).intValue();
        if (isSameIgnoreCase(factory, "gdt")) return gdtCode(keyCode);
        if (isSameIgnoreCase(factory, "ks")) return ksCode(keyCode);
        if (isSameIgnoreCase(factory, "baidu")) return baiduCode(keyCode);
        if (isSameIgnoreCase(factory, "sigmob")) return sigmobCode(keyCode);
        return null;
    }

    private static String gdtCode(int keyCode) {
        switch (keyCode) {
            case 1001: return "a_p_t";
            case 1002: return "i_a_a";
            case 1003: return "i_w_c_c_a";
            case 1004: return "a_s";
            case 1005: return "p";
            case 1006: return "d_c";
            case 1007: return "a_sc";
            case 1008: return "a_p";
            case 1009: return "v_d";
            case 1010: return "p_w";
            case 1011: return "p_h";
            case 1012: return "e_l";
            case 1013: return "b_t";
            default: return null;
        }
    }

    private static String ksCode(int keyCode) {
        switch (keyCode) {
            case 2001: return "m_t";
            case 2002: return "i_t";
            case 2003: return "v_d";
            case 2004: return "v_w";
            case 2005: return "v_h";
            case 2006: return "a_sc";
            case 2007: return "a_d_c_d";
            case 2008: return "p_n";
            case 2009: return "ecpm";
            default: return null;
        }
    }

    private static String baiduCode(int keyCode) {
        switch (keyCode) {
            case 3001: return "a_a_t";
            case 3002: return "m_t";
            case 3003: return "a_m_t";
            case 3004: return "s_t";
            case 3005: return "c_w";
            case 3006: return "c_h";
            case 3007: return "c_s_t";
            case 3008: return "d";
            case 3009: return "i_a_p";
            case 3010: return "i_n_w_a_p";
            case 3011: return "r_time";
            case 3012: return "r_text";
            case 3013: return "d_s";
            case 3014: return "a_b_s";
            case 3015: return "r_i";
            default: return null;
        }
    }

    private static String sigmobCode(int keyCode) {
        switch (keyCode) {
            case 4001: return "a_p_t";
            case 4002: return "i_t";
            case 4003: return "c";
            case 4004: return "v_d";
            case 4005: return "v_w";
            case 4006: return "v_h";
            case 4007: return "v_c_p";
            case 4008: return "v_p";
            case 4009: return "v_c_i_u";
            default: return null;
        }
    }

    // Same acceptance rule that ReportEncryptor.putAll applies again before writing.
    private static boolean isValidValue(Object value) {
        if (value == null) return false;
        if (value instanceof String) return !TextUtils.isEmpty((String) value);
        return value instanceof Number || value instanceof Boolean;
    }

    // False when either side is null or empty, so with no factory name no numeric key is mapped.
    private static boolean isSameIgnoreCase(String left, String right) {
        return !TextUtils.isEmpty(left) && !TextUtils.isEmpty(right) && left.equalsIgnoreCase(right);
    }
}
