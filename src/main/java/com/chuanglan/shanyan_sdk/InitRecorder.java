package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONObject;

import java.util.Map;

/**
 * Runs the SDK's init with the one-tap service and records its timing; keeps the app id and the
 * context for the later calls.
 */
public class InitRecorder {

    private static final InitRecorder INSTANCE = new InitRecorder();

    private volatile Context context;
    private volatile String appId;
    private volatile long startTime;
    private volatile long startUptime;

    public static InitRecorder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public void init(final Context context, final String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runInit(InitRecorder.this.context, appId);
            }
        }, "shanyan-init").start();
    }

    public void recordStartTime(long startTime, long uptime) {
        this.startTime = startTime;
        this.startUptime = uptime;
    }

    private void runInit(Context context, String appId) {
        int netState = DeviceInfo.getInstance().getNetworkType(context);
        int simState = DeviceInfo.getInstance().getSimState(context);
        String operator = DeviceInfo.getInstance().getOperatorType(context);
        try {
            Map<String, Object> params = RequestParamBuilder.getInstance().buildSdkParams(appId, context);
            params.put("operator", operator);
            JSONObject answer = SdkHelper.request(context, "/init", params);
            int code = answer.optInt("code");
            if (code == ResultCode.INIT_SUCCESS.getCode()) {
                PreferenceStore.putLong(context, "cl_jm_b2", System.currentTimeMillis());
                PreferenceStore.putBoolean(context, "cl_jm_f2", true);
            }
            AuthManager.getInstance().notifyInitCallback(code, 1, answer.toString(), answer.optString("md"), operator,
                    netState, simState, startTime, System.currentTimeMillis(), SystemClock.uptimeMillis() - startUptime);
        } catch (Exception e) {
            Logger.logException("ExceptionShanYanLogger", "init request Exception", e);
            AuthManager.getInstance().notifyInitCallback(ResultCode.REQUEST_FAILED.getCode(), 0,
                    ResultCode.REQUEST_FAILED.getInnerDesc() + e, "", operator,
                    netState, simState, startTime, System.currentTimeMillis(), SystemClock.uptimeMillis() - startUptime);
        }
    }
}
