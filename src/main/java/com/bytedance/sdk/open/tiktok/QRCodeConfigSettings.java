/*
 * Holds the QR login settings read from the qrcode_auth_config entry, using the field defaults
 * when the entry is missing, null or fails to load.
 */
package com.bytedance.sdk.open.tiktok;

import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.douyin.settings.OpenSettingsManager;
import com.google.gson.annotations.SerializedName;

/**
 * 扫码登录配置
 */
public class QRCodeConfigSettings {
    @SerializedName("open")
    public int enabled = 1;                       // 扫码登录功能开关

    @SerializedName("max_task_count")
    public int maxTaskCount = 1;                  // 允许同时发起扫码授权的数量

    /**
     * Read by each QRCodeAuthTask constructor as the delay between status checks.
     */
    @SerializedName("polling_interval")
    public long pollingInterval = 1000;         // 二维码状态轮询间隔，单位毫秒(ms)

    public static QRCodeConfigSettings load() {
        try {
            QRCodeConfigSettings settings = OpenSettingsManager.inst().getValueSafely(
                    "qrcode_auth_config", QRCodeConfigSettings.class);
            if (settings != null) {
                return settings;
            }
        } catch (Exception e) {
            LogUtils.e("QRCodeConfigSettings", e);
        }

        // The defaults also apply after an exception, so load never returns null.
        return new QRCodeConfigSettings();
    }
}
