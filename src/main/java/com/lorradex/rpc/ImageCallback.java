package com.lorradex.rpc;

/** Told how an image load ended: the image, or the error. */
public interface ImageCallback<T> {
    void onSuccess(ImageResponse<T> response);

    void onFailure(int errorCode, String message, Throwable throwable);
}
