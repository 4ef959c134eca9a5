package com.velrilio.sdk.core.api.ad.base;

/**
 * An ad that can load again by itself after a show.
 */
public interface IAutoloadAd {
}
