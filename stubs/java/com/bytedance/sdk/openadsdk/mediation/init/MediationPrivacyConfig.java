// Stand-in for the CSJ mediation's default privacy switches (com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig).
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationPrivacyConfig implements IMediationPrivacyConfig {
    @Override
    public boolean isLimitPersonalAds() { return false; }

    @Override
    public boolean isCanUseOaid() { return true; }

    @Override
    public boolean isProgrammaticRecommend() { return true; }
}
