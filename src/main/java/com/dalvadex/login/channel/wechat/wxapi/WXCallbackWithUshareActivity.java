/*
 * Callback activity that extends the share library's own WeChat callback activity, so one entry
 * activity serves both. Responses of type 1 or 5 go to WechatApi, and all other types go to the
 * parent's onResp.
 */
package com.dalvadex.login.channel.wechat.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dh.logsdk.log.Log;
import com.dalvadex.login.channel.wechat.WechatApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 兼容友盟
 */
public class WXCallbackWithUshareActivity extends com.umeng.socialize.weixin.view.WXCallbackActivity
        implements IWXAPIEventHandler{



    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("onCreate");
        // Registering this activity as the event handler routes responses to onResp below instead
        // of straight to the parent.
        WechatApi.getInstance().onCallbackCreate(this, this);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("onNewIntent");
        WechatApi.getInstance().onCallbackNewIntent(this, intent, this);
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("onResp");
        // Only types 1 and 5 are taken here. Every other type is left to the parent, so its own
        // results still reach it.
        if (baseResp.getType() == 5 || baseResp.getType() == 1) {
            WechatApi.getInstance().checkResp(baseResp);
        } else {
            super.onResp(baseResp);
        }
        // Finishes after either branch, including when the parent handled the response.
        this.finish();
    }
}
