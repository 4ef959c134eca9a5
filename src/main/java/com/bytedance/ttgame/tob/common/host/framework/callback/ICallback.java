/*
 * Generic two-outcome callback: onSuccess or onFailed, each receiving a T value.
 */
package com.bytedance.ttgame.tob.common.host.framework.callback;

public interface ICallback<T> {
    void onSuccess(T entity);

    void onFailed(T entity);
}
