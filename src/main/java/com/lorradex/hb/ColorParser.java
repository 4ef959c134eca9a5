package com.lorradex.hb;

import java.util.ArrayList;
import java.util.List;

/**
 * Template gradients: "linear-gradient(ANGLE, COLOR [POS%], COLOR [POS%], ...)" with at least two
 * colours (#RGB, #RRGGBB or #AARRGGBB); a colour without a position is spread evenly.
 */
public final class ColorParser {
    private ColorParser() {
    }

    /** A gradient's colours and their positions (0 to 1). */
    public static final class GradientColors {
        public final int[] colors;
        public final float[] positions;

        GradientColors(int[] colors, float[] positions) {
            this.colors = colors;
            this.positions = positions;
        }
    }

    public static boolean isGradientSpec(String spec) {
        return parseGradient(spec) != null;
    }

    /** The gradient, or null when the text is not one. */
    public static GradientColors parseGradient(String spec) {
        if (spec == null) {
            return null;
        }
        String s = spec.trim();
        if (!s.startsWith("linear-gradient(") || !s.endsWith(")")) {
            return null;
        }
        String[] parts = s.substring("linear-gradient(".length(), s.length() - 1).split(",");
        List<Integer> colors = new ArrayList<>();
        List<Float> positions = new ArrayList<>();
        for (String part : parts) {
            String[] tokens = part.trim().split("\\s+");
            if (tokens.length == 0 || !tokens[0].startsWith("#")) {
                continue;
            }
            String color = tokens[0];
            if (color.length() != 4 && color.length() != 7 && color.length() != 9) {
                return null;
            }
            colors.add(com.lorradex.util.ColorParser.parseColor(color));
            Float pos = null;
            if (tokens.length > 1 && tokens[1].endsWith("%")) {
                try {
                    pos = Float.parseFloat(tokens[1].substring(0, tokens[1].length() - 1)) / 100f;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            positions.add(pos);
        }
        int n = colors.size();
        if (n < 2) {
            return null;
        }
        int[] c = new int[n];
        float[] p = new float[n];
        for (int i = 0; i < n; i++) {
            c[i] = colors.get(i);
            p[i] = positions.get(i) != null ? positions.get(i) : (float) i / (n - 1);
        }
        return new GradientColors(c, p);
    }
}
