package com.dh.framework.utils;

import android.content.Context;

/**
 * 资源工具类，同过资源名称获取资源id，字符串，drawable等资源id
 */
public class DHResourceUtils {
    private static final String RESOURCE_DRAWABLE = "drawable";
    private static final String RESOURCE_ID = "id";
    private static final String RESOURCE_LAYOUT = "layout";
    private static final String RESOURCE_STRING = "string";
    private static final String RESOURCE_STYLE = "style";

    /**
     * 获取资源id
     *
     * @param key     资源名称
     * @param context 上下文
     * @param stype   资源类型
     * @return
     */
    private static int gerResourcesId(String key, String stype, Context context) {
        // 0 means not found; returned as-is when the context is null or lookup fails three times.
        int value = 0;
        if (context != null) {
            for (int i = 0; 0 == value && i < 3; i++) {
                value = context.getResources().getIdentifier(key, stype, context.getPackageName());
            }
        }
        return value;
    }

    /**
     * 获取drawable id
     *
     * @param key     资源名称
     * @param context 上下文
     * @return
     */
    public static int getDrawable(String key, Context context) {
        return gerResourcesId(key, RESOURCE_DRAWABLE, context);
    }

    /**
     * 获取控件的id
     *
     * @param key     资源名称
     * @param context 上下文
     * @return
     */
    public static int getId(String key, Context context) {
        return gerResourcesId(key, RESOURCE_ID, context);
    }

    /**
     * 获取布局的id
     *
     * @param key     资源名称
     * @param context 上下文
     * @return
     */
    public static int getLayout(String key, Context context) {
        return gerResourcesId(key, RESOURCE_LAYOUT, context);
    }

    /**
     * 获取字符串
     *
     * @param key     资源名称
     * @param context 上下文
     * @return
     */
    public static String getString(String key, Context context) {
        // A missing string resource gives id 0, which getString rejects with an exception.
        return context != null ? context.getResources().getString(getStringId(key, context)) : "";
    }

    /*
     * 获取字符串的id
     *
     * @param key     资源名称
     * @param context 上下文
     * @return
     */
    public static int getStringId(String key, Context context) {
        return gerResourcesId(key, RESOURCE_STRING, context);
    }

    /*
     * 获取style的id
     *
     * @param key     资源名称
     * @param context 上下文
     * @return
     */
    public static int getStyle(String key, Context context) {
        return gerResourcesId(key, RESOURCE_STYLE, context);
    }
}
