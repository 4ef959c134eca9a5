package com.lorradex.config;

import com.lorradex.app.AppContext;

import org.json.JSONObject;

/** The SDK's settings for its parts; the material cache's come from the settings' "material". */
public final class SdkConfig {
    private SdkConfig() {
    }

    /** Where cached materials go (none: caching is off), how many make a batch, and whether only on wifi. */
    public static final class MaterialConfig {
        public final String uploadUrl;
        public final int batchSize;
        public final boolean wifiOnly;

        public MaterialConfig(String uploadUrl, int batchSize, boolean wifiOnly) {
            this.uploadUrl = uploadUrl;
            this.batchSize = batchSize;
            this.wifiOnly = wifiOnly;
        }
    }

    public static MaterialConfig get() {
        JSONObject m = AppContext.getInstance().settings.optJSONObject("material");
        if (m == null) {
            return new MaterialConfig(null, 1, false);
        }
        return new MaterialConfig(m.optString("upload_url", null), Math.max(1, m.optInt("batch_size", 1)), m.optBoolean("wifi_only"));
    }
}
