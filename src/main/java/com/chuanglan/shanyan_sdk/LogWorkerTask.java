package com.chuanglan.shanyan_sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one event report of the SDK to the one-tap service's log.
 */
public class LogWorkerTask {

    private final Context context;

    public LogWorkerTask(Context context) {
        this.context = context;
    }

    public static void runTask(LogWorkerTask task, int resultCode, int cycleTime, String appId, String packageName,
                               String packageSign, int code, int networkType, int simOperator, long responseTime,
                               long monitorResultTime, long actionCode, boolean timeoutFlag, int thirdlyTimeout) {
        Map<String, Object> params = new HashMap<>();
        params.put("resultCode", resultCode);
        params.put("processType", cycleTime);
        params.put("appId", appId);
        params.put("packageName", packageName);
        params.put("packageSign", packageSign);
        params.put("operatorStatus", code);
        params.put("networkType", networkType);
        params.put("simState", simOperator);
        params.put("responseTime", responseTime);
        params.put("processTime", monitorResultTime);
        params.put("startTime", actionCode);
        params.put("isAdd", timeoutFlag);
        params.put("listeners", thirdlyTimeout);
        try {
            SdkHelper.request(task.context, "/log", params);
        } catch (Exception e) {
            Logger.logException("ExceptionShanYanLogger", "log upload Exception", e);
        }
    }
}
