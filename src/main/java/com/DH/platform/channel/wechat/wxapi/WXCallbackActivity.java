/*
 * Activity that receives WeChat SDK callbacks. On creation and on each new intent it passes itself
 * to the DHPlatform2wechat singleton as the event handler. Every response then goes to checkResp,
 * and the activity closes. Requests coming from WeChat are ignored.
 */
package com.dh.platform.channel.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dh.platform.channel.wechat.DHPlatform2wechat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle saveddInstanceState) {
        DHPlatform2wechat.getInstance().onCallbackCreate(this, this);
        super.onCreate(saveddInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DHPlatform2wechat.getInstance().onCallbackNewIntent(this, intent, this);
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        DHPlatform2wechat.getInstance().checkResp(baseResp);
        // Finishing after each response means one launch of this activity handles one WeChat
        // result.
        finish();
    }
}
