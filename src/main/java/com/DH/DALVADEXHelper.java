/*
 * Static entry point for the SDK: it holds the version strings, exposes the one plugin hub taken
 * from SelneNexHub when the class loads, reads cached values whose keys first pass through
 * UnifiedFieldConverter, and on activity creation initializes ConfigManager only outside China.
 */
package com.dh;

import android.app.Activity;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ConfigManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.plugin.SelneNexHub;
import com.dh.plugin.base.IDHPlugin;
import com.dh.plugin.UnifiedFieldConverter;

/**
 * SDK 辅助处理类
 *
 */
public class DALVADEXHelper {

    public static final float VERSION = 2.81f;

    public static final String SDK_VERSION = "2.8.2.1";

    public static final String SDK_NAME = "dhunion";

    public static boolean debugEnabled = false;

    /**
     * Fetched once during class initialization; getInstance hands back this same object on every
     * call.
     */
    private static final IDHPlugin plugin = SelneNexHub.getInstance();

    public static IDHPlugin getInstance() {
        return plugin;
    }

    /**
     * 从本地缓存中获取参数
     */
    public static String query(String key) {
        // Callers pass the plain key, which is converted under the "KEY_INFO" type before the
        // cache lookup, so a key stored unconverted will not be found here.
        return CacheManager.getString(UnifiedFieldConverter.convertTypedRequest("KEY_INFO", key));
    }

    public static void doOnCreate(Activity context) {

        System.out.println("dh:called doOnCreate");
        // Inside China the activity is not passed to ConfigManager at all.
        if (!DHAPPUtils.isChina(context)) {
            ConfigManager.initActivity(context);
        }

    }

}
