// Stand-in for the Kuaishou ad SDK's init config (com.kwad.sdk.api.SdkConfig).
package com.kwad.sdk.api;

public class SdkConfig {
    public final String appId;
    public final String appKey;
    public final String appName;
    public final boolean showNotification;
    public final KsCustomController customController;
    public final KsInitCallback startCallback;

    private SdkConfig(Builder b) {
        appId = b.appId;
        appKey = b.appKey;
        appName = b.appName;
        showNotification = b.showNotification;
        customController = b.customController;
        startCallback = b.startCallback;
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private String appName;
        private boolean showNotification;
        private KsCustomController customController;
        private KsInitCallback startCallback;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            this.showNotification = show;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            this.customController = controller;
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            this.startCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
