/*
 * Reports login success, failure and cancel, as well as logout success.
 */
package com.dalvadex.login.common.listener;

public interface LoginListener {
    //登录成功回调
    void onLoginSuccess(String str);
    //登录失败回调
    void onLoginFail(String str);
    //登录取消回调
    void onLoginCancel();
    // 注销成功回调
    void onLogoutSuccess();
}
