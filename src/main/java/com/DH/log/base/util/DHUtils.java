package com.dh.log.base.util;

import android.content.Context;

import com.dh.log.DHBaseInfo;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Helpers of the log SDK.
 */
public class DHUtils {

    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

    /**
     * Fills map with the base info of the given DHBaseInfo class, built with the context (its
     * getTags/valueFromTag pairs). A class that cannot be built leaves map as it is.
     */
    public static void pushInfo(Class<?> baseInfo, JSONObject map, Object context) {
        try {
            DHBaseInfo info = (DHBaseInfo) baseInfo.getConstructor(Context.class).newInstance((Context) context);
            info.pairValue(map);
        } catch (Exception e) {
            AndroidLog.e("DHUtils", "pushInfo " + baseInfo + ": " + e);
        }
    }

    /** True when the text holds a special (non name) character. */
    public static boolean compileExChar(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }

    /** The app's cache directory for log files: the external cache when there is one, else the internal cache. */
    public static File getAppCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
