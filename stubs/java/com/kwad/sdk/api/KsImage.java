// Stand-in for the Kuaishou ad SDK's ad image (com.kwad.sdk.api.KsImage).
package com.kwad.sdk.api;

public class KsImage {
    private final String imageUrl;
    private final int width;
    private final int height;

    public KsImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() { return imageUrl; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public boolean isValid() { return imageUrl != null && width > 0 && height > 0; }
}
