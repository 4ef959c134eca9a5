/*
 * Traces SDK API calls and their callbacks. callFunc records which method made an API call and its
 * arguments, in the local log and to DHLogger. It then returns a ProxyCallback, so the matching
 * result is logged by callPrint under the same method name. Logging errors are caught and written
 * to the local log, so they never stop the call or the callback.
 */
package com.dh.plugin;

import android.util.Log;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHTextUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;

import org.json.JSONObject;

public class StackPrintUtils {
    static final String TAG = "SdkTraceAnd";
    
    /**
     * Frame 3 of the current stack is taken as the API method that called callFunc, and frame 4 as
     * its caller. With a shorter stack nothing is logged and a nameless proxy is returned.
     */
    public static IDHSDKCallback callFunc(IDHSDKCallback realCallback, Object... params) {
        String methodName = "";
        try {
            StackTraceElement[] stackArr = Thread.currentThread().getStackTrace();
            if (stackArr.length > 3) {
                StackTraceElement ste = stackArr[3];
                methodName = ste.getMethodName();
                JSONObject json = new JSONObject();
                json.put("tag", TAG);
                json.put("class", ste.getClassName());
                json.put("method", methodName);
                if (stackArr.length > 4) {
                    StackTraceElement ste1 = stackArr[4];
                    json.put("frontClass", ste1.getClassName());
                    json.put("frontMethod", ste1.getMethodName());
                }
                json.put("line", ste.getLineNumber());
                // Arguments are logged as param1, param2 and so on by toString, with a null
                // written as the text null.
                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        Object param = params[i];
                        if (param != null) {
                            json.put("param" + (i + 1), param.toString());
                        } else {
                            json.put("param" + (i + 1), "null");
                        }
                    }
                }
                Log.v(TAG, json.toString());
                // trackEvent calls and nameless frames are not sent to DHLogger; all others are,
                // as SDK_CLIENT_CP_CALL_ plus the upper-cased method name.
                if (!"trackEvent".equals(methodName) && !DHTextUtils.isEmpty(methodName)) {
                    if (!"exec".equals(methodName)) {
                        DHLogger.d("000000::SDK_CLIENT_CP_CALL_" + methodName.toUpperCase(), "401", DHLogJson
                                .Json()
                                .log(json.toString()).toJson());
                    } else {
                        try {
                            //提取出事件信息单独标记
                            if (params != null && params.length == 3) {
                                JSONObject infoJson = new JSONObject((String) params[1]);
                                String eventType = infoJson.optString("event_type", "");
                                String eventKey = infoJson.optString("event_key", "");
                                methodName = eventType + eventKey;
                                if (!DHTextUtils.isEmpty(methodName)) {
                                    DHLogger.d("000000::SDK_CLIENT_CP_CALL_" + methodName.toUpperCase(), "401",
                                            DHLogJson.Json().log(json.toString()).toJson());
                                }
                                
                            }
                        } catch (Throwable e) {
                            Log.e(TAG, e.toString());
                        }
                        
                    }
                }
                // exec forwarded from a com.dh. or com.dalvadex. class gets the raw callback back,
                // so no proxy is added and callPrint does not log that result here.
                if (json.opt("method").equals("exec")) {
                    String frontClass = json.optString("frontClass");
                    //过滤内部类调用,DHAPI直接转发CP调用
                    if (frontClass.startsWith("com.dh.") || frontClass.startsWith("com.dalvadex.")) {
                        return realCallback;
                    }
                }
                
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        // If an exception ends tracing early, whatever method name was found so far still names
        // the proxy.
        if (DHTextUtils.isEmpty(methodName)) {
            return new ProxyCallback(realCallback);
        } else {
            return new ProxyCallback(realCallback, methodName);
        }
    }
    
    public static void callPrint(int requestCode, int resultCode, String data, String methodName) {
        try {
            // String.valueOf keeps a null data visible as null. The DHLogger event
            // SDK_CLIENT_CALLBACK_CP_ plus the upper-cased name is sent only when a method name is
            // known.
            JSONObject json = new JSONObject();
            json.put("tag", TAG);
            json.put("requestCode", String.valueOf(requestCode));
            json.put("resultCode", String.valueOf(resultCode));
            json.put("data", String.valueOf(data));
            Log.v(TAG, json.toString());
            if (!DHTextUtils.isEmpty(methodName)) {
                DHLogger.d("000000::SDK_CLIENT_CALLBACK_CP_" + methodName.toUpperCase(), "401", DHLogJson
                        .Json().log(json.toString()).toJson());
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
    }
}
