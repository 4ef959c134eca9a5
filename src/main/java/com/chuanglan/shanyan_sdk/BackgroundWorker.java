package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.listener.LoginAuthCallbacks;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one queued token request a start (4 login, 11 authentication) against the one-tap service
 * and reports it through AuthManager; a login also reports its timeout.
 */
public class BackgroundWorker implements LoginAuthCallbacks {

    private static final BackgroundWorker INSTANCE = new BackgroundWorker();

    private final ConcurrentLinkedQueue<long[]> queue = new ConcurrentLinkedQueue<>();
    private volatile AtomicBoolean loginPending = new AtomicBoolean(false);

    public static BackgroundWorker getInstance() {
        return INSTANCE;
    }

    void enqueue(int processType, long startTime, long startUptime) {
        queue.add(new long[]{processType, startTime, startUptime});
    }

    public void start(Context context) {
        long[] job = queue.poll();
        if (job == null || context == null) return;
        int processType = (int) job[0];
        long startTime = job[1];
        long startUptime = job[2];
        AtomicBoolean current = null;
        if (processType == 4) {
            current = new AtomicBoolean(true);
            loginPending = current;
            TokenTimeoutScheduler.scheduleTokenTimeout("", SdkConfig.tokenTimeout, this, System.currentTimeMillis(), startTime, startUptime);
        }
        String operator = DeviceInfo.getInstance().getOperatorType(context);
        int simState = DeviceInfo.getInstance().getSimState(context);
        int networkType = DeviceInfo.getInstance().getNetworkType(context);
        int code;
        String result;
        String md = "";
        try {
            Map<String, Object> params = RequestParamBuilder.getInstance().buildSdkParams(InitRecorder.getInstance().getAppId(), context);
            params.put("operator", operator);
            params.put("accessCode", PreferenceStore.getString(context, "cl_jm_f7", ""));
            params.put("type", processType);
            JSONObject answer = SdkHelper.request(context, "/token", params);
            code = answer.optInt("code");
            result = answer.toString();
            md = answer.optString("md");
        } catch (Exception e) {
            Logger.logException("ExceptionShanYanLogger", "token request Exception", e);
            code = ResultCode.REQUEST_FAILED.getCode();
            result = ResultCode.REQUEST_FAILED.getInnerDesc() + e;
        }
        long end = System.currentTimeMillis();
        long processTime = SystemClock.uptimeMillis() - startUptime;
        if (processType == 4) {
            if (!current.compareAndSet(true, false)) return; // timed out already
            AuthManager.getInstance().notifyLoginTokenCallback(code, 1, result, md, operator, simState, networkType, startTime, end, processTime);
        } else {
            AuthManager.getInstance().notifyAuthTokenCallback(code, 1, result, md, operator, simState, networkType, startTime, end, processTime);
        }
    }

    @Override
    public void getTokenFailed(int code, int innerCode, String message, String innerDesc, String token, long clickCurrentResultTime, long start, long actionCodeTime) {
        if (!loginPending.compareAndSet(true, false)) return;
        String result = "{\"innerCode\":" + innerCode + ",\"innerDesc\":" + JSONObject.quote(innerDesc)
                + ",\"message\":" + JSONObject.quote(message) + "}";
        AuthManager.getInstance().notifyLoginTokenCallback(code, 0, result, "", "", 0, 0, start, clickCurrentResultTime,
                SystemClock.uptimeMillis() - actionCodeTime);
    }
}
