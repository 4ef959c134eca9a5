package com.chuanglan.shanyan_sdk.listener;

/**
 * The app's callback: code and result (JSON text) of the call.
 */
public interface InitListener {
    void getInitStatus(int code, String result);
}
