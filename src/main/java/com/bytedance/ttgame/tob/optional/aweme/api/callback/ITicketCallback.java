package com.bytedance.ttgame.tob.optional.aweme.api.callback;

/**
 * 获取ticket的回调
 */
public interface ITicketCallback<T> {

    /**
     * 成功
     */
    void onSuccess(T ticket);

    /**
     * 失败
     */
    void onFail(int code, String msg);
}
