// Stand-in for the CSJ mediation's privacy switches (com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig).
package com.bytedance.sdk.openadsdk.mediation.init;

public interface IMediationPrivacyConfig {
    boolean isLimitPersonalAds();

    boolean isCanUseOaid();

    boolean isProgrammaticRecommend();
}
