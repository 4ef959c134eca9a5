/*
 * Generic callback: an error code and message on failure, typed data on success.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

public interface ProfileCallback<T> {
    void onFail(int errCode, String errMsg);

    void onSuccess(T data);
}
