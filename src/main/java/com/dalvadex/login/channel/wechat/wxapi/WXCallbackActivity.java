/*
 * Activity that WeChat calls back into. It hands itself and each new intent to WechatApi, which
 * delivers results to onResp, and it finishes after each response.
 */
package com.dalvadex.login.channel.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dh.logsdk.log.Log;
import com.dalvadex.login.channel.wechat.WechatApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 处理各种返回 (不兼容友盟)
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("onCreate");
        // WechatApi gets this activity as both context and event handler before super.onCreate
        // runs.
        WechatApi.getInstance().onCallbackCreate(this, this);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("onNewIntent");
        WechatApi.getInstance().onCallbackNewIntent(this, intent, this);
        super.onNewIntent(intent);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("onResp");
        WechatApi.getInstance().checkResp(baseResp);
        // Finishing after each response means the activity does not stay open once WechatApi has
        // the result.
        this.finish();
    }

}
