package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

/** Answer of a call to the cloud game's client; the result on success is a T. */
public interface CloudGameCallback<T> {
    void onSuccess(Object result);

    void onFail(int status, String msg);
}
