package com.velrilio.sdk;

import com.velrilio.sdk.models.WMFilter;

/**
 * A filter on the waterfall of one placement.
 */
public class WMWaterfallFilter extends WMFilter implements WMAdFilter {
    public WMWaterfallFilter(String placementID) {
        super(placementID);
    }
}
