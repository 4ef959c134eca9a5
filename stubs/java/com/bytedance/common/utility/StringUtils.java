// Stands for the utility library's StringUtils (not served): empty checks and a map <-> "k=v|k=v" string form.
package com.bytedance.common.utility;

import java.util.Map;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String mapToString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static void stringToMap(String s, Map<String, String> out) {
        if (isEmpty(s) || out == null) {
            return;
        }
        for (String part : s.split("\\|")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                out.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
    }
}
