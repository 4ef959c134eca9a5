package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedPreferences InSdk配置文件操作类。
 */
public class DHSPUtils {
    // 操作sp
    private static final String ConfigName = "dh_sdk_setting";
    /**
     * Holds the first Context passed in; later contexts are ignored.
     */
    private static DHSPUtils appConfig;
    private Context mContext;

    /**
     * 获取sp的CONFIG_NAME文件对象
     *
     * @param context 上下文
     * @return sp实例
     */
    public static DHSPUtils getInstance(Context context) {
        if (appConfig == null) {
            appConfig = new DHSPUtils();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    /**
     * 获取boolean值
     *
     * @param key   key
     * @param defv 默认值
     * @return 获取的值 或者为默认值（如果获取失败）
     */
    public boolean getBool(String key, boolean defv) {
        return getSharedPreferences().getBoolean(key, defv);
    }

    /**
     * 获取Int值
     *
     * @param key   key
     * @param defv 默认值
     * @return 获取的值 或者为默认值（如果获取失败）
     */
    public int getInt(String key, int defv) {
        return getSharedPreferences().getInt(key, defv);
    }

    /**
     * 获取long值
     *
     * @param key   key
     * @param defv 默认值
     * @return 获取的值 或者为默认值（如果获取失败）
     */
    public long getLong(String key, long defv) {
        return getSharedPreferences().getLong(key, defv);
    }

    /**
     * 获取sharedPreferences对象
     *
     * @return
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(ConfigName);
    }

    /**
     * 获得String值
     *
     * @param key   key
     * @param defv 默认值
     * @return 获取的值 或者为默认值（如果获取失败）
     */
    public String getString(String key, String defv) {
        return getSharedPreferences().getString(key, defv);
    }

    /**
     * 存储Boolean类型的值
     *
     * @param key   key
     * @param value value
     */
    public boolean setBool(String key, boolean value) {
        // commit writes synchronously and returns whether it succeeded.
        return getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * 存储Int类型的值
     *
     * @param key   key
     * @param value value
     */
    public boolean setInt(String key, int value) {
        return getSharedPreferences().edit().putInt(key, value).commit();
    }

    /**
     * 存储Long类型的值
     *
     * @param key   key
     * @param value value
     */
    public boolean setLong(String key, long value) {
        return getSharedPreferences().edit().putLong(key, value).commit();
    }

    /**
     * 存储String类型的值
     *
     * @param key   key
     * @param value value
     */
    public boolean setString(String key, String value) {
        return getSharedPreferences().edit().putString(key, value).commit();
    }

    public SharedPreferences getSharedPreferences(String fileName) {
        // MODE_MULTI_PROCESS makes each call reload the file, so cross-process changes are picked
        // up.
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }
}
