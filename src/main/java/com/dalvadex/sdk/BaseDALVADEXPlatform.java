package com.dalvadex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.logsdk.log.Log;

/**
 * Base of DALVADEXPlatform: the calls of IDHSDKPlatform it does not handle itself do nothing but
 * log.
 */
public abstract class BaseDALVADEXPlatform implements IDHSDKPlatform {

    @Override
    public void login(Activity activity, String extra) {
        Log.d("login(extra) not handled: " + extra);
    }

    @Override
    public void link(Activity activity, String extra) {
        Log.d("link(extra) not handled: " + extra);
    }

    @Override
    public void queryLinkedInfo(Activity activity) {
    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public void checkRealName(Activity activity) {
    }

    @Override
    public void setGameUserInfo(Activity activity, String propValue, String acId) {
    }

    @Override
    public void realNameAuth(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }
}
