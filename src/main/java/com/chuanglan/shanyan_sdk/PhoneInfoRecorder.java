package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoCallbacks;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The number pre-fetch: asks the one-tap service for the masked number, caches it (the scrip
 * cache AuthManager.checkScripCache reads) and reports the result, or the timeout.
 */
public class PhoneInfoRecorder implements GetPhoneInfoCallbacks {

    private static final PhoneInfoRecorder INSTANCE = new PhoneInfoRecorder();

    private volatile AtomicBoolean pending = new AtomicBoolean(false);
    private volatile int processType;

    public static PhoneInfoRecorder getInstance() {
        return INSTANCE;
    }

    /** Starts a pre-fetch; context null means the context given to initialize. */
    public void start(int processType, Context context, final long startMillis, final long startUptime) {
        final Context ctx = context != null ? context : InitRecorder.getInstance().getContext();
        this.processType = processType;
        final AtomicBoolean current = new AtomicBoolean(true);
        pending = current;
        final int simState = DeviceInfo.getInstance().getSimState(ctx);
        PhoneInfoTimeoutScheduler.schedulePhoneInfoTimeout(ctx, SdkConfig.phoneInfoTimeout, simState, this,
                System.currentTimeMillis(), startMillis, startUptime);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(ctx, current, simState, startMillis, startUptime);
            }
        }, "shanyan-phone").start();
    }

    private void fetch(Context ctx, AtomicBoolean current, int simState, long startMillis, long startUptime) {
        String operator = DeviceInfo.getInstance().getOperatorType(ctx);
        int networkType = DeviceInfo.getInstance().getNetworkType(ctx);
        try {
            Map<String, Object> params = RequestParamBuilder.getInstance().buildSdkParams(InitRecorder.getInstance().getAppId(), ctx);
            params.put("operator", operator);
            JSONObject answer = SdkHelper.request(ctx, "/phone", params);
            if (!current.compareAndSet(true, false)) return; // timed out already
            PhoneInfoTimeoutScheduler.shutdown();
            int code = answer.optInt("code");
            if (code == ResultCode.PHONE_INFO_SUCCESS.getCode()) {
                String telecom = answer.optString("telecom");
                PreferenceStore.putBoolean(ctx, "cl_jm_f4", true);
                PreferenceStore.putString(ctx, "cl_jm_f8", answer.optString("number"));
                PreferenceStore.putString(ctx, "cl_jm_f6", telecom);
                PreferenceStore.putString(ctx, "cl_jm_f7", answer.optString("accessCode"));
                PreferenceStore.putString(ctx, "cl_jm_g3", "CUCC".equals(telecom) ? "cu" : "");
                PreferenceStore.putString(ctx, "cl_jm_g2", "CTCC".equals(telecom) ? "ct" : "");
                PreferenceStore.putLong(ctx, "cl_jm_d8", System.currentTimeMillis() + SdkConfig.scripValidMillis);
                OperatorCache.isOperatorChanged(ctx, "scripCache_sub");
            }
            AuthManager.getInstance().notifyPhoneInfoCallback(code, 1, answer.toString(), answer.optString("md"), operator,
                    processType, simState, networkType, startMillis, System.currentTimeMillis(), SystemClock.uptimeMillis() - startUptime);
        } catch (Exception e) {
            Logger.logException("ExceptionShanYanLogger", "getPhoneInfo request Exception", e);
            if (!current.compareAndSet(true, false)) return;
            PhoneInfoTimeoutScheduler.shutdown();
            AuthManager.getInstance().notifyPhoneInfoCallback(ResultCode.REQUEST_FAILED.getCode(), 0,
                    ResultCode.REQUEST_FAILED.getInnerDesc() + e, "", operator, processType, simState, networkType,
                    startMillis, System.currentTimeMillis(), SystemClock.uptimeMillis() - startUptime);
        }
    }

    @Override
    public void getPhoneInfoFailed(int code, int innerCode, String message, String innerDesc, int simType, int networkType, long clickCurrentResultTime, long start, long actionCodeTime) {
        if (!pending.compareAndSet(true, false)) return;
        String result = "{\"innerCode\":" + innerCode + ",\"innerDesc\":" + JSONObject.quote(innerDesc)
                + ",\"message\":" + JSONObject.quote(message) + "}";
        AuthManager.getInstance().notifyPhoneInfoCallback(code, 0, result, "", "", processType, simType, networkType,
                start, clickCurrentResultTime, SystemClock.uptimeMillis() - actionCodeTime);
    }
}
