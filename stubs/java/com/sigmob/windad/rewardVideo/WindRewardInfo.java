// Stand-in for the Sigmob ad SDK's reward result (com.sigmob.windad.rewardVideo.WindRewardInfo).
package com.sigmob.windad.rewardVideo;

import java.util.Map;

public class WindRewardInfo {
    private final boolean reward;
    private final Map<String, String> options;

    public WindRewardInfo(boolean reward, Map<String, String> options) {
        this.reward = reward;
        this.options = options;
    }

    public boolean isReward() {
        return reward;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "WindRewardInfo{reward=" + reward + ", options=" + options + "}";
    }
}
