package com.velrilio.sdk.core.api;

/**
 * A filter on the sources a placement loads from.
 */
public interface IWMFilter {
    String getPlacementID();
}
