/*
 * Generic two-outcome callback: a typed result on success, or an error code and message on
 * failure.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public interface ResultCallback<V> {
    void onSuccess(V result);
    void onFail(int errCode, String errMsg);
}
