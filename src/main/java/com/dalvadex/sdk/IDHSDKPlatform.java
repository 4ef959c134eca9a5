/*
 * Declares the calls a game makes into the SDK: setup and a shared callback, login, payment,
 * logout, channel binding and queries, saving data from the game, exit, real-name checks, and the
 * Activity lifecycle hooks the host should forward.
 */
package com.dalvadex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.channel.dhofficialpay.entities.PayInfo;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.SaveListener;

/**
 * 开放给游戏使用的接口
 */

public interface IDHSDKPlatform {

    /**
     * 初始化
     */
    void init(Activity activity);

    /**
     * 设置公共回调
     */
    void setDALVADEXCallback(IDHSDKCallback gameService);

    /**
     * 登录
     */
    void login(Activity activity, LoginListener loginListener);


    /**
     * 登录
     */
    void login(Activity activity, String extra);

    /**
     * 支付
     */
    void pay(Activity activity, PayListening payListening, PayInfo payInfo);

    /**
     * 退出登录
     */
    void logout(Activity activity);

    /**
     * 开启绑定界面/绑定
     */
    void link(Activity activity, LinkListener listener);

    /**
     * 开启绑定界面/绑定
     */
    void link(Activity activity, String extra);

    /**
     * 查询已绑定的渠道
     */
    void queryLinkedInfo(Activity activity);

    /**
     * 保存游戏平台传过来的数据信息
     */
    void save(Activity activity, String extra, SaveListener listener);

    /**
     * 退出接口
     */
    void exit(Activity activity);

    /**
     * visitor user Identification
     */
    void checkRealName(Activity activity);

    /**
     * Get user info from game and then transfer to platform
     */
    void setGameUserInfo(Activity activity, String propValue, String acId);

    /**
     * Real name authentication callback
     */
    void realNameAuth(Activity activity);

    // from here, interface below will be called by activity lifecycle method.
    void onPause(Activity activity);

    void onStart(Activity activity);

    /**
     * DALVADEXPlatform uses this hook to rerun its login setup on every resume.
     */
    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Unlike the other hooks, this one receives only the new configuration and no Activity.
     */
    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Activity activity);

    /**
     * In DALVADEXPlatform this forwards results to QQ after QQ was initialized, so hosts must call
     * it for QQ login to complete.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onRestart(Activity activity);

    void onBackPressed(Activity activity);

}
