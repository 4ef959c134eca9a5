package com.bytedance.sdk.open.douyin.settings;

import com.bytedance.sdk.open.aweme.utils.GsonUtil;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import org.json.JSONObject;

/** The open SDK's server-side settings, by key; empty until a SettingsResponse is applied. */
public class OpenSettingsManager {
    private static final OpenSettingsManager INST = new OpenSettingsManager();
    private volatile JSONObject settings = new JSONObject();

    public static OpenSettingsManager inst() {
        return INST;
    }

    public void update(SettingsResponse response) {
        if (response != null && response.config != null) {
            settings = response.config;
        }
    }

    /** The setting under key read as clazz, or null when absent or unreadable. */
    public <T> T getValueSafely(String key, Class<T> clazz) {
        try {
            Object value = settings.opt(key);
            return value == null ? null : GsonUtil.fromJson(value.toString(), clazz);
        } catch (Exception e) {
            LogUtils.e("OpenSettingsManager", e);
            return null;
        }
    }
}
