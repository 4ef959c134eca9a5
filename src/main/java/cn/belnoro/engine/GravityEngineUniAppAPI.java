package cn.belnoro.engine;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.belnoro.android.GravityEngineSDK;
import cn.belnoro.android.InitializeCallback;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * UniApp bridge with no push callback. Messages for UniApp are queued in callBackInfo, and script
 * pulls them by calling "ge_getNativeCallBack".
 */
public class GravityEngineUniAppAPI extends GravityGameEngineAPI{

    private String TAG = "GravityEngineUniAppAPI";
    
    private static final GravityEngineUniAppAPI uniAppJavaCallApi = new GravityEngineUniAppAPI();
    
    private JSONObject dynamicProperties = new JSONObject();
    
    private JSONObject callBackInfo = new JSONObject();

    /**
     * Returns "" if the message isn't JSON, the name is missing, or anything throws.
     */
    public static String ge_onUniAppCallNative(String message) {
        
        String result = "";
        
        try {
            JSONObject json = new JSONObject(message);
            String functionName = json.optString("functionName");
            String functionData = json.optString("functionData");
    
            if (TextUtils.isEmpty(functionName)) {
                return result;
            }
    
            result = uniAppJavaCallApi.onUniAppCallJava(functionName, functionData);
        }catch (Throwable ignored){
        }
       
        return result;
    }
    
    /**
     * Hands over every pending message as one JSON object and starts a new queue. Example: after
     * init success and a tracker query, {"ge_initialize":"...","ge_setDynamicSuperProperties":"msg
     * from java"}.
     */
    private String getNativeCallBack() {
        
        String info = callBackInfo.toString();
        
        callBackInfo = new JSONObject();
        
        return info;
    }
    
    /**
     * Finds the application context through ActivityThread.currentApplication via reflection,
     * because this bridge is never handed a context. Yields null if that fails or no application
     * exists yet.
     */
    protected Context getApplicationContext() {
    
        Context context = null;
    
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
        
            Method method = activityThread.getDeclaredMethod("currentApplication");
        
            Application application = (Application) method.invoke(null);
        
            if (application != null) {
                context =  application.getApplicationContext();
            }
        
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        return context;
    }

    public void initialize(final String GEOptionsConfig) {

        initialize(GEOptionsConfig, new InitializeCallback() {
            @Override
            public void onSuccess(JSONObject configData, JSONObject data) {
                javaCallUniApp("ge_initialize", configData.toString());
            }

            @Override
            public void onFailed(String message, JSONObject data) {
                javaCallUniApp("ge_initialize", "initError:" + message);
            }
        });
    }

    /**
     * Keyed by name, so a second message under the same name before the next poll replaces the
     * first.
     */
    public void javaCallUniApp(String finName, String finBack) {
        
        try {
            callBackInfo.put(finName, finBack);
        } catch (Throwable ignored) {
        
        }
        
    }

    public String onUniAppCallJava(String functionName, String functionData) {

        String result = "";

        try {

            if (TextUtils.isEmpty(functionName)) {
                return result;
            }

            if (functionName.equals("ge_getNativeCallBack")) {
                
                result = getNativeCallBack();
                
            } else if (functionName.equals("dynamicPropertiesForNative") && !TextUtils.isEmpty(functionData)) {
                dynamicProperties = new JSONObject(functionData);
            } else {
                result = onGameCallJava(functionName, functionData);
            }

        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return result;
    }

    /**
     * The context may be null if the reflective lookup failed.
     */
    public void setupAndStart(String GEOptionsConfig) {
        
        Context context = getApplicationContext();
    
        setupAndStart(context, GEOptionsConfig);
    }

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
                        // Only queues a notice. The properties returned are those already stored,
                        // so script's reply applies to a later query.
                        javaCallUniApp("ge_setDynamicSuperProperties", "msg from java");
                        return dynamicProperties;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return dynamicProperties;
                }
            });

            // Queued under the caller's name only after the tracker is registered, and only when
            // an instance exists.
            javaCallUniApp(functionName, "ge_setDynamicSuperProperties");
        } catch (Throwable ignored) {
        }
    }
}
