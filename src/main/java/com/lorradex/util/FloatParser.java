package com.lorradex.util;

/** Number parsing with a fallback for missing or malformed text. */
public final class FloatParser {
    private FloatParser() {
    }

    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Float.parseFloat(text.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static float parseFloat(String text, float def) {
        if (text == null) {
            return def;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
