package com.velrilio.sdk.models;

import com.velrilio.sdk.core.api.IWMFilter;
import com.velrilio.sdk.core.api.IWMFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter of one placement: groups of conditions.
 */
public class WMFilter implements IWMFilter {
    private final String placementID;
    public final List<List<IWMFilterItem>> groups = new ArrayList<>();

    public WMFilter(String placementID) {
        this.placementID = placementID;
    }

    @Override
    public String getPlacementID() {
        return placementID;
    }
}
