package com.lorradex.rpc;

/** A loaded image. */
public class ImageResponse<T> {
    private final T bitmap;

    public ImageResponse(T bitmap) {
        this.bitmap = bitmap;
    }

    public T getBitmap() {
        return bitmap;
    }
}
