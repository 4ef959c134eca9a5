package com.velrilio.sdk.core.api.ad.feed;

/**
 * An image of a native ad.
 */
public interface WMImage {
    int getWidth();

    int getHeight();

    String getImageUrl();

    boolean isValid();
}
