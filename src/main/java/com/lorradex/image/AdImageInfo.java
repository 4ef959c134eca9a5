package com.lorradex.image;

/** An ad image: its address, size, whether it is usable and, for a video cover, its length. */
public interface AdImageInfo {
    String getImageUrl();

    int getWidth();

    int getHeight();

    boolean isValid();

    double getDuration();
}
