package cn.belnoro.engine;

import android.content.Context;
import android.text.TextUtils;

import cn.belnoro.android.GravityEngineSDK;
import cn.belnoro.android.InitializeCallback;

import org.json.JSONObject;

/**
 * Bridge between Egret script and the SDK. All static entry points use one shared instance, so the
 * context, callback and dynamic properties are process-wide.
 */
public class GravityEngineEgretAPI extends GravityGameEngineAPI{

    public interface GravityEngineEgretCallBack{
        String onJavaNeedCallEgret(String message);
    }

    GravityEngineEgretCallBack javaEgretCallBack = null;
    
    Context appContext = null;

    private static final GravityEngineEgretAPI egretJavaCallApi = new GravityEngineEgretAPI();
    
    private JSONObject dynamicProperties = new JSONObject();
    
    /**
     * Expects JSON {"functionName": ..., "functionData": ...}. Returns "{}" if the name is
     * missing, the text isn't JSON, or anything throws. Otherwise the result is wrapped in a
     * callBackName/callBackData envelope.
     */
    public static String ge_onEgretCallNative(String message) {
        
        try {
            JSONObject json = new JSONObject(message);
            String functionName = json.optString("functionName");
            String functionData = json.optString("functionData");
            
            if (TextUtils.isEmpty(functionName)) {
                return "{}";
            }
            
            String result = egretJavaCallApi.onEgretCallJava(functionName, functionData);
            
            return fetchEgretCallBackStr(functionName, result);

        }catch (Throwable ignored){
        }

        return "{}";
    }
    
    /**
     * Example: ("ge_initialize", "x") gives {"callBackName":"ge_initialize","callBackData":"x"}.
     */
    private static String fetchEgretCallBackStr(String callBackName, String callBackData) {
        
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
     * to Egret is dropped.
     */
    public static void onEgretAppStart(Context appContext, GravityEngineEgretCallBack egretCallBack) {
        egretJavaCallApi.appContext = appContext;
        egretJavaCallApi.javaEgretCallBack = egretCallBack;
    }
    
    private void onNativeCallEgret(String callBackName, String callBackData) {
        
        if (javaEgretCallBack == null) return;
        
        String callBackStr = fetchEgretCallBackStr(callBackName, callBackData);
        
        javaEgretCallBack.onJavaNeedCallEgret(callBackStr);
    }

    public void initialize(final String GEOptionsConfig) {

        initialize(GEOptionsConfig, new InitializeCallback() {
            @Override
            public void onSuccess(JSONObject configData, JSONObject data) {
                // Success and failure share one callback name, so Egret tells them apart by the
                // "initError:" prefix.
                onNativeCallEgret("ge_initialize", configData.toString());
            }

            @Override
            public void onFailed(String message, JSONObject data) {
                onNativeCallEgret("ge_initialize", "initError:" + message);
            }
        });
    }

    public String onEgretCallJava(String functionName, String functionData) {
        
        String result = "";

        try {

            if (TextUtils.isEmpty(functionName)) {
                return result;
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
                        // Egret is pinged on every SDK query. The value returned is whatever
                        // dynamicProperties holds when this returns, so a reply that arrives later
                        // applies only to the next query.
                        onNativeCallEgret("ge_setDynamicSuperProperties", "");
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
