package com.velrilio.sdk.reward;

import java.util.Map;

/**
 * The reward a network granted for a watched video.
 */
public class WMRewardInfo {
    private final boolean reward;
    private final Map<String, Object> customData;

    public WMRewardInfo(boolean reward, Map<String, Object> customData) {
        this.reward = reward;
        this.customData = customData;
    }

    public boolean isReward() {
        return reward;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
