package com.dh.platform.callback;

/**
 * 网页对话框的关闭回调：webClose 为页面要求关闭，onBack 为返回键关闭。
 */
public interface WebCloseCallback {

    void webClose();

    void onBack();
}
