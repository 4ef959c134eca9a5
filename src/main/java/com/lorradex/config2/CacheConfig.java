/*
 * Process-wide cache settings kept in mutable static fields that any caller can read or overwrite;
 * the three string fields are volatile so a write on one thread is seen by others.
 */
package com.lorradex.config2;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;

import org.json.JSONObject;

@Keep({0, 1, 1501, 18})
public class CacheConfig {
    /**
     * 缓存宿主
     */
    public static volatile String namespace = "";

    /**
     * 版本号
     */
    public static volatile String version = "";

    /**
     * 缓存文件存放的文件夹
     */
    public static volatile String cacheDir = "";

    // 500 * 1024 evaluates to 512000; the other limits are computed the same way when the class
    // loads.
    public static long smallFileLimit = 500 * 1024;

    /**
     * 磁盘最大项数
     */
    public static long maxItemCount = 50;

    public static long mediumLimit = 5 * 1024 * 1024;

    public static long largeLimit = 30 * 1024 * 1024;

    /**
     * 磁盘上限
     */
    public static long maxDiskSize = 10 * 1024 * 1024;

    public static final JSONObject emptyObject = new JSONObject();

    public static void setNamespace(String name) {

        // A null or empty name is ignored, so the namespace keeps its earlier value, which starts
        // as an empty string.
        if(TextUtils.isEmpty(name)) return;
        namespace = name;
    }
}
