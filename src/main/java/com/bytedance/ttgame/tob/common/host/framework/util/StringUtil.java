/*
 * Null-or-blank tests for single strings and for groups of strings, and lenient parsing of a long
 * with a fallback value.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

public class StringUtil {
    public static boolean isNullOrEmpty(String str) {
        if (str == null) {
            return true;
        }

        // Whitespace counts as empty, so "  " gives true.
        if (str.trim().equals("")) {
            return true;
        }

        return false;
    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    public static boolean isAllNullOrEmpty(String... strings) {
        // A null or empty array has no non-blank entry, so both give true.
        if (strings == null) {
            return true;
        }
        for (String str : strings) {
            if (!isNullOrEmpty(str)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isAllNotNullOrEmpty(String... strings) {
        // The mirror check needs at least one entry: an empty array gives false, not true.
        if ((strings == null) || (strings.length == 0)) {
            return false;
        }
        for (String str : strings) {
            if (isNullOrEmpty(str)) {
                return false;
            }
        }

        return true;
    }

    public static long toLong(String value) {
        return toLong(value, 0);
    }

    public static long toLong(String value, long defValue) {
        long result = defValue;
        try {
            // Any bad input, including null, " 42" or "12a", throws NumberFormatException here and
            // leaves the default, which is 0 for the one-argument form.
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }
}
