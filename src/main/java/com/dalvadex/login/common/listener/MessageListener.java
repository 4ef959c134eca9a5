/*
 * Receives a dialog's confirm or cancel choice; AlertDialog sends onSuccess(0, "ok") or onFail
 * with a message.
 */
package com.dalvadex.login.common.listener;

/***
 * 弹窗确定、取消事件回调
 */
public interface MessageListener {

    void onSuccess(int type, String channelType);

    void onFail(String failMsg);

}
