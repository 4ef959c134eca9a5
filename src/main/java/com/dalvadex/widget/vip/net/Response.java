package com.dalvadex.widget.vip.net;

/**
 * The answer of a VIP request: the datum on success (resultCode 10000), else a message.
 */
public abstract class Response<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(String message);
}
