// Stand-in for the CSJ ad SDK's init config (com.bytedance.sdk.openadsdk.TTAdConfig).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public final String appId;
    public final String appName;
    public final boolean supportMultiProcess;
    public final boolean useMediation;
    public final int ageGroup;
    public final TTCustomController customController;
    public String data;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        supportMultiProcess = b.supportMultiProcess;
        useMediation = b.useMediation;
        ageGroup = b.ageGroup;
        customController = b.customController;
    }

    public void setData(String data) {
        this.data = data;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean supportMultiProcess;
        private boolean useMediation;
        private int ageGroup;
        private TTCustomController customController;

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder appName(String appName) { this.appName = appName; return this; }

        public Builder supportMultiProcess(boolean support) { this.supportMultiProcess = support; return this; }

        public Builder useMediation(boolean use) { this.useMediation = use; return this; }

        public Builder setAgeGroup(int group) { this.ageGroup = group; return this; }

        public Builder titleBarTheme(int theme) { return this; }

        public Builder data(String data) { return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder customController(TTCustomController controller) { this.customController = controller; return this; }

        public TTAdConfig build() { return new TTAdConfig(this); }
    }
}
