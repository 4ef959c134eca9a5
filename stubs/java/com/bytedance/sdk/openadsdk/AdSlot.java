// Stand-in for the CSJ ad SDK's ad request (com.bytedance.sdk.openadsdk.AdSlot).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public final String codeId;
    public final String userId;
    public final String mediaExtra;
    public final String bidAdm;
    public final int adCount;
    public final com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot mediationAdSlot;
    public final float expressWidth;
    public final float expressHeight;
    public final int imageWidth;
    public final int imageHeight;

    private AdSlot(Builder b) {
        adCount = b.adCount;
        mediationAdSlot = b.mediationAdSlot;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        codeId = b.codeId;
        userId = b.userId;
        mediaExtra = b.mediaExtra;
        bidAdm = b.bidAdm;
    }

    public String getCodeId() { return codeId; }

    public static class Builder {
        private String codeId;
        private String userId;
        private String mediaExtra;
        private String bidAdm;
        private int adCount = 1;
        private com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot mediationAdSlot;
        private float expressWidth;
        private float expressHeight;
        private int imageWidth;
        private int imageHeight;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setUserID(String userId) { this.userId = userId; return this; }

        public Builder setMediaExtra(String extra) { this.mediaExtra = extra; return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { expressWidth = width; expressHeight = height; return this; }

        public Builder setImageAcceptedSize(int width, int height) { imageWidth = width; imageHeight = height; return this; }

        public Builder setAdCount(int count) { adCount = count; return this; }

        public Builder setMediationAdSlot(com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot slot) { mediationAdSlot = slot; return this; }

        public Builder withBid(String adm) { this.bidAdm = adm; return this; }

        public AdSlot build() { return new AdSlot(this); }
    }
}
