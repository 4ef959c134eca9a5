// Stand-in for the analytics SDK (AppLog, not served): the static face over a default instance,
// and the instances made with newInstance, found again by app id once started.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.event.IEventHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppLog {
    private static final AppLogInstance DEFAULT = new AppLogInstance();
    private static final Map<String, IAppLogInstance> BY_APP_ID = new ConcurrentHashMap<>();
    private static volatile boolean gaidEnabled = true;

    private AppLog() {
    }

    static void register(IAppLogInstance instance) {
        if (instance.getInitConfig() != null && instance.getInitConfig().getAid() != null) {
            BY_APP_ID.put(instance.getInitConfig().getAid(), instance);
        }
    }

    public static IAppLogInstance newInstance() { return new AppLogInstance(); }

    /** The started instance of this app id, or null. */
    public static IAppLogInstance getInstance(String appId) { return appId == null ? null : BY_APP_ID.get(appId); }

    public static IAppLogInstance getDefaultInstance() { return DEFAULT; }

    public static void setGAIdEnabled(boolean enabled) { gaidEnabled = enabled; }

    public static boolean isGAIdEnabled() { return gaidEnabled; }

    public static void init(Context context, InitConfig config, Activity activity) { DEFAULT.init(context, config, activity); }

    public static InitConfig getInitConfig() { return DEFAULT.getInitConfig(); }

    public static void setActiveCustomParams(IActiveCustomParamsCallback callback) { DEFAULT.setActiveCustomParams(callback); }

    public static String getDid() { return DEFAULT.getDid(); }

    public static String getIid() { return DEFAULT.getIid(); }

    public static String getSsid() { return DEFAULT.getSsid(); }

    public static String getAppId() { return DEFAULT.getAppId(); }

    public static String getUdid() { return DEFAULT.getUdid(); }

    public static String getClientUdid() { return DEFAULT.getClientUdid(); }

    public static String getOpenUdid() { return DEFAULT.getOpenUdid(); }

    public static void setUserUniqueID(String id) { DEFAULT.setUserUniqueID(id); }

    public static String getUserUniqueID() { return DEFAULT.getUserUniqueID(); }

    public static void setUserID(long id) { DEFAULT.setUserID(id); }

    public static String getUserID() { return DEFAULT.getUserID(); }

    public static void setExternalAbVersion(String version) { DEFAULT.setExternalAbVersion(version); }

    public static void setEncryptAndCompress(boolean value) { DEFAULT.setEncryptAndCompress(value); }

    public static boolean getEncryptAndCompress() { return DEFAULT.getEncryptAndCompress(); }

    public static void setHeaderInfo(HashMap<String, Object> custom) { DEFAULT.setHeaderInfo(custom); }

    public static String addNetCommonParams(Context context, String url, boolean isApi, Level level) {
        return DEFAULT.addNetCommonParams(context, url, isApi, level);
    }

    public static void putCommonParams(Context context, Map<String, String> params, boolean isApi, Level level) {
        DEFAULT.putCommonParams(context, params, isApi, level);
    }

    public static void onEventV3(String event) { DEFAULT.onEventV3(event); }

    public static void onEventV3(String event, JSONObject params) { DEFAULT.onEventV3(event, params); }

    public static void onEventV3(String event, JSONObject params, int eventType) { DEFAULT.onEventV3(event, params, eventType); }

    public static void flush() { DEFAULT.flush(); }

    public static void setUserAgent(String ua) { DEFAULT.setUserAgent(ua); }

    public static void addDataObserver(IDataObserver observer) { DEFAULT.addDataObserver(observer); }

    public static void addSessionHook(ISessionObserver hook) { DEFAULT.addSessionHook(hook); }

    public static void setEventHandler(IEventHandler handler) { DEFAULT.setEventHandler(handler); }
}
