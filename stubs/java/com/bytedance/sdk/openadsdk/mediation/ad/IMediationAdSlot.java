// Stand-in for the GroMore mediation's request-settings type (com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot): what AdSlot.Builder.setMediationAdSlot takes.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.Map;

public interface IMediationAdSlot {
    Map<String, Object> getExtraObject();
}
