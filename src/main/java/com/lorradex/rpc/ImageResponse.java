package com.lorradex.rpc;

/** A loaded image. */
public class ImageResponse<T> {
    private T bitmap;

    public ImageResponse(T bitmap) {
        this.bitmap = bitmap;
    }

    public T getBitmap() {
        return bitmap;
    }

    public T getResult() {
        return bitmap;
    }

    /** Replaces the image, e.g. by a transformed one. */
    public void setResult(T result) {
        this.bitmap = result;
    }
}
