package com.velrilio.sdk;

import com.velrilio.sdk.core.api.IWMFilter;

/**
 * A filter the media sets on one ad.
 */
public interface WMAdFilter extends IWMFilter {
}
