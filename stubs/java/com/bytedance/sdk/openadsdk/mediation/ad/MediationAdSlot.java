// Stand-in for the GroMore mediation's extra request settings (com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot): named values handed to the networks.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot implements IMediationAdSlot {
    private final Map<String, Object> extraObject;

    private MediationAdSlot(Map<String, Object> extraObject) {
        this.extraObject = extraObject;
    }

    @Override
    public Map<String, Object> getExtraObject() { return extraObject; }

    public static class Builder {
        private final Map<String, Object> extraObject = new HashMap<>();

        public Builder setExtraObject(String key, Object value) {
            extraObject.put(key, value);
            return this;
        }

        public MediationAdSlot build() { return new MediationAdSlot(new HashMap<>(extraObject)); }
    }
}
