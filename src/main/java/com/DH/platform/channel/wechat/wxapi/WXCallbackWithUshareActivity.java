/*
 * WeChat callback activity that extends the Umeng share library's callback activity, so both can
 * use the single WeChat callback. Creation and new intents are handed to the DHPlatform2wechat
 * singleton with this activity as the handler. In onResp, payment and auth responses go to the
 * platform's checkResp. Any other type goes to the Umeng parent's onResp, and the activity
 * finishes either way.
 */
package com.dh.platform.channel.wechat.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dh.logsdk.log.Log;
import com.dh.platform.channel.wechat.DHPlatform2wechat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXCallbackWithUshareActivity extends com.umeng.socialize.weixin.view.WXCallbackActivity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle saveddInstanceState) {
        Log.d("com.dh.platform.channel.wechat.wxapi.WXCallbackWithUshareActivity:onCreate()");
        DHPlatform2wechat.getInstance().onCallbackCreate(this, this);
        super.onCreate(saveddInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("com.dh.platform.channel.wechat.wxapi.WXCallbackWithUshareActivity:onNewIntent()");
        DHPlatform2wechat.getInstance().onCallbackNewIntent(this, intent, this);
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("com.dh.platform.channel.wechat.wxapi.WXCallbackWithUshareActivity:onReq()");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("com.dh.platform.channel.wechat.wxapi.WXCallbackWithUshareActivity:onResp()");
        // Only these two command types belong to the platform. Sending every other type to super
        // lets share results still reach the share library.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ||
                baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            DHPlatform2wechat.getInstance().checkResp(baseResp);
        } else {
            super.onResp(baseResp);
        }
        finish();
    }
}
