package com.lorradex.autotest;

/** An image of an ad's material: its url and size. */
public class ImageSource {
    public final String url;
    public final int width;
    public final int height;

    public ImageSource(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
