// Stand-in for the Kuaishou ad SDK's native request extras (com.kwad.sdk.api.model.NativeAdExtraData).
package com.kwad.sdk.api.model;

public class NativeAdExtraData {
    public boolean enableShake = true;
    public int showLiveStyle;

    public void setEnableShake(boolean enableShake) {
        this.enableShake = enableShake;
    }

    public void setShowLiveStyle(int style) {
        this.showLiveStyle = style;
    }
}
