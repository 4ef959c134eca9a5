/*
 * Static helpers for a playback progress display: clamping a value, rounding a percentage, and
 * formatting a millisecond time with one of the two format strings.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public class ProgressUtils {
    public static final String MINUTE_TIME_FORMAT = "%02d:%02d";
    public static final String HOUR_TIME_FORMAT = "%d:%02d:%02d";

    public static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static int getPercent(int time, int total) {
        // Rounds half up: 1500 of 4000 gives 37.5 + 0.5, so 38; a total of zero or less gives 0
        // instead of dividing.
        return total > 0 ? (int) (time * 100f / total + 0.5f) : 0;
    }

    /**
     * Negative times become 0. The minute format folds hours into minutes, e.g. 3,725,000 ms gives
     * "62:05", while HOUR_TIME_FORMAT gives "1:02:05".
     */
    public static String formatTime(int timeMs, String timeFormat) {
        timeMs = Math.max(timeMs, 0);
        int hour = timeMs / 3600000;
        int minute = (timeMs / 60000) % 60;
        int second = (timeMs / 1000) % 60;

        if (HOUR_TIME_FORMAT.equals(timeFormat)) {
            return String.format(timeFormat, hour, minute, second);
        } else {
            return String.format(timeFormat, minute + 60 * hour, second);
        }
    }
}
