package com.dh.openapi.wechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dh.logsdk.log.Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat hands its answers to (the game's wxapi.WXEntryActivity extends
 * WXCallbackWrapper): the intent goes to the WeChat API (app id: meta-data wechat_appId), a
 * successful share answer to the WeChat share channel, then the activity closes.
 */
public abstract class WXProxyCallback extends Activity implements IWXAPIEventHandler {

    private static final String SHARE_CHANNEL = "com.dh.share.channel.wechat.DHShare2wechat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        String appId = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData == null ? null : info.metaData.getString("wechat_appId");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WXProxyCallback: " + e);
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, false);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        onReq((Object) baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        onResp((Object) baseResp);
    }

    public void onReq(Object baseReq) {
        finish();
    }

    public void onResp(Object baseResp) {
        if (baseResp instanceof SendMessageToWX.Resp && ((BaseResp) baseResp).errCode == BaseResp.ErrCode.ERR_OK) {
            try {
                Class.forName(SHARE_CHANNEL).getMethod("handleResp").invoke(null);
            } catch (Exception e) {
                Log.e("WXProxyCallback: no share channel " + e);
            }
        } else if (baseResp instanceof BaseResp) {
            Log.d("WXProxyCallback resp " + ((BaseResp) baseResp).getType() + ", errCode " + ((BaseResp) baseResp).errCode);
        }
        finish();
    }
}
