// Stand-in for the CSJ ad SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public String getSDKVersion() { return "6.4.1.5"; }

    public TTAdNative createAdNative(Context context) { return new TTAdNative(context); }

    public String getBiddingToken(AdSlot slot, boolean isBidding, int adType) {
        return TTAdSdk.isSdkReady() ? "csj-token-" + slot.getCodeId() : null;
    }
}
