package com.sigmob.sdk.nova.network.model;

import java.io.Serializable;

/**
 * The reward check's answer: whether the server has recorded the reward.
 */
public class RewardStatus implements Serializable {
    public boolean rewarded;

    public boolean isRewarded() {
        return rewarded;
    }
}
