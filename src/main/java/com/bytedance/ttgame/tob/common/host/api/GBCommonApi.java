/*
 * Service contract behind the GBCommonSDK static facade. GBCommonSDK looks up its implementation
 * through ServiceManager and forwards prepare, init, start and the query calls to it.
 * GBUnityBridge sends logs through sendLog.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.StartConfig;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

public interface GBCommonApi extends IService {
    /**
     * Called by GBCommonSDK.onCreate at most once per process, before init or start are let
     * through.
     */
    void prepare(Context context);

    void init(Activity activity, InitCallback callback);

    /**
     * GBCommonSDK's two-argument init reaches this overload with a null config.
     */
    void init(Activity activity, InitCallback callback, InitConfig config);

    void start(Activity activity, StartCallBack callback, StartConfig startConfig);

    void setGameActivity(Activity activity);

    @Deprecated
    void setUserId(String userId);

    boolean isInited();

    boolean isStarted();

    <T extends IService> T getService(Class<T> serviceClass);

    boolean isRunningCloud();

    boolean handleOpenURL(String url);

    String getPackageChannel();

    String getApkAttribution();

    void sendLog(String eventName, JSONObject jsonObject);

    String getHumeSDKVersion();

    String getHumeChannel();

    String getApkAttributionEx();

    String getOpenExtraInfo();
}
