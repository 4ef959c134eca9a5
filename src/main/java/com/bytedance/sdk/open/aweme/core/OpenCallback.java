package com.bytedance.sdk.open.aweme.core;

/**
 * Answer of an asynchronous open SDK call.
 */
public interface OpenCallback<T> {
    void onSuccess(T data);

    void onFail(int errCode, String errMsg);
}
