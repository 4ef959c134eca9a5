package com.lorradex.util;

import android.graphics.Color;

/** Template colours: #RGB, #RRGGBB or #AARRGGBB; anything else is transparent. */
public final class ColorParser {
    private ColorParser() {
    }

    public static int parseColor(String value) {
        if (value == null) {
            return Color.TRANSPARENT;
        }
        String v = value.trim();
        if (v.length() == 4 && v.charAt(0) == '#') {
            v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
        }
        try {
            return Color.parseColor(v);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
