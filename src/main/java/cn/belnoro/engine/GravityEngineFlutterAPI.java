package cn.belnoro.engine;

import android.content.Context;

import cn.belnoro.android.GravityEngineSDK;
import cn.belnoro.android.InitializeCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge between Flutter and the SDK through one shared static instance. Unlike the Egret and Laya
 * bridges, results are returned without an envelope.
 */
public class GravityEngineFlutterAPI extends GravityGameEngineAPI{

    public interface GravityEngineFlutterCallBack{
        String onJavaNeedCallFlutter(String functionName, String message);
    }

    GravityEngineFlutterCallBack javaFlutterCallBack = null;
    
    Context appContext = null;

    private static final GravityEngineFlutterAPI flutterJavaCallApi = new GravityEngineFlutterAPI();
    
    /**
     * Passes straight through with no exception handling of its own, and keeps no dynamic
     * properties.
     */
    public static String ge_onFlutterCallNative(String functionName, String functionData) {
        return flutterJavaCallApi.onFlutterCallJava(functionName, functionData);
    }
    
    /**
     * Must run before setupAndStart, which reads appContext.
     */
    public static void onFlutterAppStart(Context appContext, GravityEngineFlutterCallBack flutterCallBack) {
        flutterJavaCallApi.appContext = appContext;
        flutterJavaCallApi.javaFlutterCallBack = flutterCallBack;
    }

    public void initialize(final String GEOptionsConfig) {

        initialize(GEOptionsConfig, new InitializeCallback() {
            @Override
            public void onSuccess(JSONObject configData, JSONObject data) {

                // If onFlutterAppStart has not run yet, the initialization outcome is lost.
                if (javaFlutterCallBack!= null) {
                    javaFlutterCallBack.onJavaNeedCallFlutter("InitializeCallback_onSuccess", configData.toString());
                }
            }

            @Override
            public void onFailed(String message, JSONObject data) {

                if (javaFlutterCallBack!= null) {

                    javaFlutterCallBack.onJavaNeedCallFlutter("InitializeCallback_onFailed", message);
                }
            }
        });
    }

    /**
     * Maps codes 1–6 to one event type each and code 7 to all six. Other codes are skipped, as are
     * non-numeric entries (optInt gives 0). Duplicates are kept, so [1, 7] yields APP_START twice.
     */
    public List<GravityEngineSDK.AutoTrackEventType> eventTypeListForJSONArray(JSONArray events) {

        List<GravityEngineSDK.AutoTrackEventType> eventList = new ArrayList<>();

        for(int i = 0; i < events.length(); ++i) {
            int index = events.optInt(i);
            switch(index) {
                case 1:
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_START);
                    break;
                case 2:
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_END);
                    break;
                case 3:
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
                    break;
                case 4:
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
                    break;
                case 5:
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
                    break;
                case 6:
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);
                    break;
                case 7:
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_START);
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_END);
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
                    eventList.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);
                    break;
            }
        }

        return eventList;
    }

    public String onFlutterCallJava(String functionName, String functionData) {

        return onGameCallJava(functionName, functionData);
    }

    public void setupAndStart(String GEOptionsConfig) {
        setupAndStart(appContext, GEOptionsConfig);
    }

    public void setTrackStatus(String GEOptionsConfig) {

        try {

            GravityEngineSDK ge = getCurrentInstance();

            if (ge == null) {
                return;
            }

            // Invalid JSON, or a status outside the GETrackStatus ordinals, throws here or at
            // values()[...]. It is printed, and the status stays unchanged.
            JSONObject json = new JSONObject(GEOptionsConfig);

            if (json.has("status")) {
                // "status" is an ordinal index into GETrackStatus, not a name.
                int statusValue = json.optInt("status");
                ge.setTrackStatus(GravityEngineSDK.GETrackStatus.values()[statusValue]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
