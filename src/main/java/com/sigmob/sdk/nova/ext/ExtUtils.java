/*
 * Gathers stateless helpers for screen size and unit conversion, file size text, MD5 hex digests,
 * permission checks and lenient parsing of integers and JSON. Screen metrics are read once from
 * the system resources when the class loads and kept in static finals, so dpToPx and pxToDp use
 * the density seen at load time. The parsing helpers return an empty map or -1 instead of
 * throwing.
 */
package com.sigmob.sdk.nova.ext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.sigmob.sdk.base.utils.Ipv6Formatter;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExtUtils {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final DisplayMetrics DISPLAY_METRICS;
    public static final float SCREEN_WIDTH;
    public static final float SCREEN_HEIGHT;
    public static final float SCREEN_WIDTH_DP;
    public static final float SCREEN_HEIGHT_DP;

    /**
     * Declared before the static block, so it is already set when the block divides by it; a
     * density of zero or less is treated as 1 there to avoid dividing by zero.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    static {
        DISPLAY_METRICS = Resources.getSystem().getDisplayMetrics();
        SCREEN_WIDTH = DISPLAY_METRICS.widthPixels;
        SCREEN_HEIGHT = DISPLAY_METRICS.heightPixels;
        // The half is added but the result stays a float: 1080 px at density 3 gives 360.5.
        SCREEN_WIDTH_DP = SCREEN_WIDTH / (DENSITY <= 0 ? 1 : DENSITY) + 0.5f;
        SCREEN_HEIGHT_DP = SCREEN_HEIGHT / (DENSITY <= 0 ? 1 : DENSITY) + 0.5f;
    }

    private ExtUtils() {
    }

    public static int dpToPx(Number dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 16 dp at
        // density 2.75 gives 44.5, which is cast to 44.
        return (int) (dp.floatValue() * DENSITY + 0.5f);
    }

    public static String formatFileSize(long l) {
        if (l <= 0) {
            return "0B";
        }
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // n is the whole power of 1024 at or below l: 1536 gives a base-1024 log of about 1.06, so
        // n is 1 and the text is 1.5 kB; values under 1024 keep n at 0 and print in B.
        final int n = (int) (Math.log10(l) / Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(l / Math.pow(1024, n)) + " " + units[n];
    }

    public static String toText(Object o) {
        return Ipv6Formatter.format(o);
    }

    public static String md5(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] bytes = digest.digest(s.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF turns negative bytes into 0 to 255, and the zero padding makes
                // each byte exactly two lowercase hex digits, 32 characters in all.
                String temp = Integer.toHexString(aByte & 0xFF);
                if (temp.length() < 2) {
                    temp = "0" + temp;
                }
                builder.append(temp);
            }

            return builder.toString();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return "";
    }

    /**
     * 判断 permission 是否同时被自身和调用方授予（API 23 以下始终返回 false）
     *
     * @param context    context
     * @param permission permission 权限
     * @return hasPermission
     */
    public static boolean hasPermission(Context context, String permission) {
        // Stays -1, which never equals PERMISSION_GRANTED, whenever the self check is skipped.
        int hasPermissionSelf = -1;
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermissionSelf = context.checkSelfPermission(permission);
        }
        int hasPermissionCallingOrSelf = context.checkCallingOrSelfPermission(permission);
        return hasPermissionSelf == PackageManager.PERMISSION_GRANTED
                && hasPermissionCallingOrSelf == PackageManager.PERMISSION_GRANTED;
    }

    public static int pxToDp(Number px) {
        return (int) (px.floatValue() / DENSITY + 0.5f);
    }

    public static int parseIntSafe(String data) {
        if (data == null) {
            return -1;
        }
        // Returns -1 for null or unparsable text, so a caller cannot tell those cases apart from
        // the input "-1".
        try {
            return Integer.parseInt(data);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static HashMap<String, Object> jsonToMap(String jsonStr) {
        HashMap<String, Object> map = new HashMap<>();
        if (jsonStr == null || jsonStr.isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Keys with empty names and null values are dropped, arrays become their JSON text,
            // and other values keep their parsed type: {"a":1,"b":null,"c":[1,2]} yields a=1 and
            // c="[1,2]".
            for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (key == null || key.isEmpty()) {
                    continue;
                }
                Object value = json.opt(key);
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                if (value instanceof JSONArray) {
                    value = value.toString();
                }
                map.put(key, value);
            }
        } catch (Exception e) {
            // Malformed input is logged, and the map built so far is returned, which is empty when
            // the string fails to parse.
            e.printStackTrace();
        }
        return map;
    }

}
