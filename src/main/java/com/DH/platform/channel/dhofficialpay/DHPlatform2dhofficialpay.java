/*
 * Serves as the official-pay channel of the platform union. init registers a WeChat API when the
 * config holds an app id. pay hands the serialized pay info to the router's platform pay route,
 * passes every answer back and logs failed payments. Lifecycle calls are forwarded to a delegate
 * union when one is set, and resume and pause also show and hide the floating view. The singleton
 * keeps the last activity and callback given to init or pay until onDestroy clears them along with
 * the delegate.
 */
package com.dh.platform.channel.dhofficialpay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.SelneNexParam;
import com.dh.framework.utils.DHTextUtils;
import com.dh.log.DHLogAgent;
import com.dh.log.DHLogger;
import com.dh.logsdk.log.Log;
import com.dh.manager.RouterManager;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.config.PluginRegistry;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.PlatformUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class DHPlatform2dhofficialpay extends IDHPlatformUnion {
    /**
     * Delegate union that querySkus and the lifecycle methods forward to. Each forward is skipped
     * while it is null, and onDestroy resets it.
     */
    private static IDHPlatformUnion mUnion;
    private static DHPlatform2dhofficialpay mDHPlatform2dhunion = new DHPlatform2dhofficialpay();
    private Activity mActivity;
    private IDHSDKCallback mDalvadexCallback;
    /**
     * WeChat API handle; it stays null until initWeChatPay finds a configured app id.
     */
    private IWXAPI api;



    private DHPlatform2dhofficialpay() {
    }

    public static DHPlatform2dhofficialpay getInstance() {
        return mDHPlatform2dhunion;
    }

    @Override
    public String sdkVersion() {
        return "1.0";
    }

    private void initWeChatPay(){
        Bundle metaData = DHFramework.getInstance().getConf(mActivity).DATA;
        String WX_API = metaData.getString("wechat_appId");
        // The channel id defaults to 1127 when unset and is only logged here.
        int WX_ChannelID = metaData.getInt("wechat_channelId", 1127);

        if(DHTextUtils.isEmpty(WX_API)){
            Log.d("未配置 Wechat SDK 跳过");
            return;
        }
        Log.d("初始化 wechat appid:"+WX_API + ",wxChannelId:"+ WX_ChannelID);
        // Creates the API with signature checking on, then registers the app id with WeChat.
        api = WXAPIFactory.createWXAPI(mActivity, WX_API, true);
        api.registerApp(WX_API);
    }
    public IWXAPI getWXAPI(){
        return api;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback dalvadexCallback) {
        this.mActivity = activity;
        this.mDalvadexCallback = dalvadexCallback;
        // mActivity is stored first because initWeChatPay reads the config and creates the API
        // from it.
        initWeChatPay();
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo dalvadexPayInfo, final IDHSDKCallback dalvadexCallback) {
        this.mActivity = activity;
        this.mDalvadexCallback = dalvadexCallback;
        // The pay info is sent as JSON, with an empty class path and paramType "s", to the
        // router's platform/pay entry.
        final String payInfo = DHJsonUtils.toJson(dalvadexPayInfo);
        String paramData = SelneNexParam.Builder()
                .put("classPath","")
                .put("paramData",payInfo)
                .put("paramType","s")
                .toString();
        RouterManager.router(activity, "platform", "pay", paramData, new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int callFunc, int resultCode, String resultInfo) {
                // Every answer is forwarded to the caller first, if there is one; the failure
                // logging below runs either way.
                if(null!=dalvadexCallback) {
                    dalvadexCallback.onDALVADEXResult(callFunc, resultCode, resultInfo);
                }

                // Only pay answers (request code 2) with a non-zero result are logged. Each
                // becomes an analytics event and an error log naming the login type's channel and
                // the channel id.
                if (2 == callFunc && 0 != resultCode) {
                    int channelId = PlatformUtils.getChannelId(activity);
                    PluginRegistry.LoginType loginType = new PluginRegistry.LoginType(Integer.valueOf(PlatformUtils.getLoginType(activity)));
                    String channel = loginType.getChannel();
                    DHLogAgent.getInstance().onEvent(activity, "Event_Pay","login type:"+channel+", channel:"+channelId
                            ,"fail:"+resultInfo);
                    DHLogger.e("pay", "0",true,"pay channel:"+channelId+" fail:"+resultInfo);
                }
            }
        });
    }

    @Override
    public void querySkus(Activity activity, ArrayList<String> skuIdList, IDHSDKCallback skuDetailsListener) {
        if(null!=mUnion){
            mUnion.querySkus(activity, skuIdList, skuDetailsListener);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(null!=mUnion){
            mUnion.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if(null!=mUnion){
            mUnion.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(null!=mUnion){
            mUnion.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if(null!=mUnion){
            mUnion.onBackPressed(activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if(null!=mUnion){
            mUnion.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if(null!=mUnion){
            mUnion.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if(null!=mUnion){
            mUnion.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if(null!=mUnion){
            mUnion.onResume(activity);
        }
        // The floating view is shown after the delegate resumes; onPause hides it after the
        // delegate pauses.
        showFloat(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if(null!=mUnion){
            mUnion.onPause(activity);
        }
        hideFloat(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if(null!=mUnion){
            mUnion.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if(null!=mUnion){
            mUnion.onDestroy(activity);
        }
        // After destroy is forwarded, the activity, callback and delegate are all dropped, so
        // getActivity and getDALVADEXCallback return null until the next init or pay.
        mActivity = null;
        mDalvadexCallback = null;
        mUnion = null;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public IDHSDKCallback getDALVADEXCallback() {
        return mDalvadexCallback;
    }
}
