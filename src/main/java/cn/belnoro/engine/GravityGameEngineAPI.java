package cn.belnoro.engine;

import android.content.Context;
import android.text.TextUtils;

import cn.belnoro.android.GEConfig;
import cn.belnoro.android.GravityEngineSDK;
import cn.belnoro.android.InitializeCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Base of the game-engine bridges: one SDK instance a bridge, and the script's calls dispatched by
 * name to the bridge's public one-String-argument methods.
 */
public abstract class GravityGameEngineAPI {

    private volatile GravityEngineSDK currentInstance;

    public GravityEngineSDK getCurrentInstance() {
        return currentInstance;
    }

    /** Config JSON: {"accessToken": ..., "debug": true|false}. */
    public void setupAndStart(Context context, String config) {
        try {
            JSONObject json = new JSONObject(config);
            GEConfig geConfig = GEConfig.getInstance(context, json.optString("accessToken"));
            if (json.optBoolean("debug")) {
                geConfig.setMode(GEConfig.ModeEnum.DEBUG);
            }
            currentInstance = GravityEngineSDK.setupAndStart(geConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Config JSON: {"accessToken", "clientId", "nickname", "channel"}. */
    public void initialize(String config, InitializeCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(config);
        } catch (Throwable e) {
            callback.onFailed("bad config: " + e, json);
            return;
        }
        GravityEngineSDK ge = getCurrentInstance();
        if (ge == null) {
            callback.onFailed("setupAndStart first", json);
            return;
        }
        ge.initialize(json.optString("accessToken"), json.optString("clientId"), json.optString("nickname"),
                json.optString("channel"), callback, false);
    }

    /** Data JSON: {"eventName": ..., "properties": {...}}. */
    public void track(String data) {
        GravityEngineSDK ge = getCurrentInstance();
        if (ge == null) return;
        try {
            JSONObject json = new JSONObject(data);
            ge.track(json.optString("eventName"), json.optJSONObject("properties"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Calls the bridge's public method functionName(String); its String result, else "". */
    public String onGameCallJava(String functionName, String functionData) {
        if (TextUtils.isEmpty(functionName)) return "";
        try {
            Method method = getClass().getMethod(functionName, String.class);
            Object result = method.invoke(this, functionData);
            return result instanceof String ? (String) result : "";
        } catch (NoSuchMethodException e) {
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }
}
