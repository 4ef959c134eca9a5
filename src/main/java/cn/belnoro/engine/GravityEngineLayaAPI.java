package cn.belnoro.engine;

import android.content.Context;
import android.text.TextUtils;

import cn.belnoro.android.GravityEngineSDK;
import cn.belnoro.android.InitializeCallback;

import org.json.JSONObject;

/**
 * Laya bridge with one shared static instance. Results and pushes go back to Laya in a
 * callBackName/callBackData envelope.
 */
public class GravityEngineLayaAPI extends GravityGameEngineAPI{

    public interface GravityEngineLayaCallBack{
        String onJavaNeedCallLaya(String message);
    }

    GravityEngineLayaCallBack javaLayaCallBack = null;
    
    Context appContext = null;

    private static final GravityEngineLayaAPI egretJavaCallApi = new GravityEngineLayaAPI();
    
    private JSONObject dynamicProperties = new JSONObject();
    
    /**
     * Takes name and data as separate arguments and has no catch of its own. An empty name still
     * yields an envelope, with empty callBackData.
     */
    public static String ge_onLayaCallNative(String functionName, String functionData) {
        
        String result = egretJavaCallApi.onLayaCallJava(functionName, functionData);
            
        return fetchLayaCallBackStr(functionName, result);
    }
    
    private static String fetchLayaCallBackStr(String callBackName, String callBackData) {
        
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callBackName", callBackName);
            jsonObject.put("callBackData", callBackData);
        } catch (Throwable ignored) {
        }
        
        return jsonObject.toString();
    }
    
    /**
     * Must run before setupAndStart, which reads appContext. Until the callback is set, every push
     * to Laya is dropped.
     */
    public static void onLayaAppStart(Context appContext, GravityEngineLayaCallBack egretCallBack) {
        egretJavaCallApi.appContext = appContext;
        egretJavaCallApi.javaLayaCallBack = egretCallBack;
    }
    
    private void onNativeCallLaya(String callBackName, String callBackData) {
        
        if (javaLayaCallBack == null) return;
        
        String callBackStr = fetchLayaCallBackStr(callBackName, callBackData);
        
        javaLayaCallBack.onJavaNeedCallLaya(callBackStr);
    }

    public void initialize(final String GEOptionsConfig) {

        initialize(GEOptionsConfig, new InitializeCallback() {
            @Override
            public void onSuccess(JSONObject configData, JSONObject data) {
                // Success and failure share one callback name, so Laya tells them apart by the
                // "initError:" prefix.
                onNativeCallLaya("ge_initialize", configData.toString());
            }

            @Override
            public void onFailed(String message, JSONObject data) {
                onNativeCallLaya("ge_initialize", "initError:" + message);
            }
        });
    }

    public String onLayaCallJava(String functionName, String functionData) {
        
        String result = "";

        try {

            if (TextUtils.isEmpty(functionName)) {
                return "";
            }

            // Stores the snapshot and returns "". Empty data falls through to onGameCallJava
            // instead.
            if (functionName.equals("dynamicPropertiesForNative") && !TextUtils.isEmpty(functionData)) {
                dynamicProperties = new JSONObject(functionData);
            }else {
                result = onGameCallJava(functionName, functionData);
            }

        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return result;
    }

    public void setupAndStart(String GEOptionsConfig) {
        setupAndStart(appContext, GEOptionsConfig);
    }

    /**
     * functionName is unused. Replaces any tracker already set on the current instance.
     */
    public void setDynamicSuperProperties(String functionName) {
        
        try {

            GravityEngineSDK ge = getCurrentInstance();

            if (ge == null) {
                return;
            }

            ge.setDynamicSuperPropertiesTracker(new GravityEngineSDK.DynamicSuperPropertiesTracker() {
                @Override
                public JSONObject getDynamicSuperProperties() {

                    try {
                        // The value returned is whatever dynamicProperties holds when this
                        // returns, so a later reply applies only to the next query.
                        onNativeCallLaya("ge_setDynamicSuperProperties", "");
                        return dynamicProperties;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return dynamicProperties;
                }
            });

        } catch (Throwable ignored) {
        }
    }
}
