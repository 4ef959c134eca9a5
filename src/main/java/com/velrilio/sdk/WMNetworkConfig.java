package com.velrilio.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks to init at start, each by its network id.
 */
public class WMNetworkConfig {
    private final List<Integer> networkIds = new ArrayList<>();

    public WMNetworkConfig addNetwork(int networkId) {
        networkIds.add(networkId);
        return this;
    }

    public List<Integer> getNetworkIds() {
        return networkIds;
    }
}
