// Stand-in for the Kuaishou ad SDK's ad request (com.kwad.sdk.api.KsScene): position id and options.
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    public final long posId;
    public final int adNum;
    public final int screenOrientation;
    public final int width;
    public final String bidResponseV2;
    public final Map<String, String> rewardCallbackExtraData;

    private KsScene(Builder b) {
        posId = b.posId;
        adNum = b.adNum;
        screenOrientation = b.screenOrientation;
        width = b.width;
        bidResponseV2 = b.bidResponseV2;
        rewardCallbackExtraData = b.rewardCallbackExtraData;
    }

    public long getPosId() {
        return posId;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private int screenOrientation;
        private int width;
        private int sensorType;
        private String bidResponseV2;
        private Map<String, String> rewardCallbackExtraData;
        private com.kwad.sdk.api.model.NativeAdExtraData nativeAdExtraData;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder screenOrientation(int orientation) {
            this.screenOrientation = orientation;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder setSensorType(int sensorType) {
            this.sensorType = sensorType;
            return this;
        }

        public Builder setBidResponseV2(String bidResponse) {
            this.bidResponseV2 = bidResponse;
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> data) {
            this.rewardCallbackExtraData = data;
            return this;
        }

        public Builder setNativeAdExtraData(com.kwad.sdk.api.model.NativeAdExtraData data) {
            this.nativeAdExtraData = data;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
