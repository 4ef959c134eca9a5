/*
 * Holds integer settings per key in one process-wide instance, with a concurrent in-memory map in
 * front of a preferences store named "sp_meta_common_config". loadFromJson copies a MaterialMeta's
 * JSON values into both layers, and getValue reads the map first, then the store. isEnabled maps
 * an ad type code to its switch key and reads bit 0 of that value.
 */
package com.lorradex.config;

import android.text.TextUtils;

import com.adsdk.annotation.Keep;
import com.adsdk.common.PrefsOptions;
import com.lorradex.tracker.ActivityTracker;
import com.lorradex.autotest.MaterialMeta;
import com.adsdk.prefs.Statement;
import com.adsdk.storage.StatementFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 元数据公共配置
 */
@Keep(value = {0, 1, 591, 8})
public class MetaConfig {

    public final Map<String, Integer> cache = new ConcurrentHashMap<>();

    private MetaConfig() {
    }

    @Keep(value = {0, 1, 591, 546})
    private static class Holder {
        public static final MetaConfig INSTANCE = new MetaConfig();

        public static MetaConfig getInstance() {
            return INSTANCE;
        }
    }

    public static MetaConfig getInstance() {
        return Holder.getInstance();
    }

    private Statement getPrefs() {
        // A fresh handle is opened on each call, using the context that ActivityTracker holds.
        return StatementFactory.open(ActivityTracker.getInstance().getContext(), "sp_meta_common_config", 1, PrefsOptions.getDefault());
    }

    public void loadFromJson(MaterialMeta config) {
        if (config == null) return;
        JSONObject json = config.getConfigJson();
        if (json == null) return;
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    // A value that is not a number is saved as -1, which isEnabled treats as unset
                    // and therefore enabled.
                    saveValue(key, json.optInt(key, -1));
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    private void saveValue(String key, int value) {
        Integer cached = cache.get(key);
        // An unchanged value skips the store write. For example, loading 1 twice for "feed_c_s"
        // writes to the store once.
        if (cached != null && cached == value) return;
        cache.put(key, value);
        try {
            getPrefs().putInt(key, value);
        } catch (Throwable e) {
            // ignore
        }
    }

    public int getValue(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) return defaultValue;
        Integer cached = cache.get(key);
        if (cached != null) return cached;
        int value = defaultValue;
        try {
            value = getPrefs().getInt(key, defaultValue);
        } catch (Throwable e) {
            // ignore
        }
        // Even a fallback default is cached. After getValue("k", 5) finds no stored value,
        // getValue("k", 0) returns 5 until saveValue overwrites the entry.
        cache.put(key, value);
        return value;
    }

    /**
     * 根据广告类型读取对应的开关配置，无对应类型时返回 -1
     */
    private int getSlotValue(int type) {
        // Types 3 and 4 share the splash key. Any other unlisted type returns -1.
        switch (type) {
            case 1:
                return getValue("banner_c_s", -1);
            case 3:
            case 4:
                return getValue("splash_c_s", -1);
            case 5:
                return getValue("feed_c_s", -1);
            case 7:
                return getValue("reward_c_s", -1);
            case 8:
                return getValue("full_c_s", -1);
            case 9:
                return getValue("draw_c_s", -1);
            default:
                return -1;
        }
    }

    /**
     * 是否启用 true:启用 false:不启用
     */
    public boolean isEnabled(int type) {
        // 无配置 -1 每个广告位默认为启用状态
        if (getSlotValue(type) == -1) {
            return true;
        }
        // Only the lowest bit counts. For example, 2 means disabled and 3 means enabled.
        return (getSlotValue(type) & 1) == 1;
    }
}
