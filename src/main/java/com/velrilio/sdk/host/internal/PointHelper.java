/*
 * Sends hot-update events to the loaded core, merging each event's own parameters with a cached
 * set of common parameters. report asks PluginManager for the core and drops the event when there
 * is none, so ExtraListener callbacks run only when something will receive the result. The common
 * parameters describe the SDK package and the default and selected plugin cores; they are filled
 * once and shared through Hub after register. Holder supplies the single instance used across the
 * package.
 */
package com.velrilio.sdk.host.internal;

import android.os.Process;

import com.velrilio.sdk.common.registry.Hub;
import com.velrilio.sdk.core.api.IWindMillSDK;
import com.velrilio.sdk.host.ICommonParamProvider;
import com.velrilio.sdk.host.ICore;
import com.velrilio.sdk.host.PluginManager;
import com.velrilio.sdk.release.ReportMessage;
import com.velrilio.sdk.release.SdkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级点位上报
 */
public final class PointHelper implements ICommonParamProvider {

    public static final String HOT_UPDATE_REQUEST = "hot_update_request";
    public static final String HOT_UPDATE_RESPOND = "hot_update_respond";
    public static final String HOT_UPDATE_DOWNLOAD_START = "hot_update_download_start";
    public static final String HOT_UPDATE_DOWNLOAD_COMPLETE = "hot_update_download_complete";
    public static final String HOT_UPDATE_DOWNLOAD_FAIL = "hot_update_download_fail";
    public static final String HOT_UPDATE_DELETE = "hot_update_delete";
    public static final String HOT_UPDATE_ROLLBACK = "hot_update_rollback";

    public static final String P_SESSION_ID = "p_session_id";
    public static final String SDK_PKG_NAME = "sdk_pkg_name";
    public static final String SDK_VERSION = "sdk_version";
    public static final String API_VERSION = "api_version";
    public static final String INNER_CORE_VERSION = "inner_core_version";
    public static final String CURRENT_CORE_VERSION = "current_core_version";

    public Map<String, String> commonParams;
    public IWindMillSDK windMillSdk;
    /**
     * The thread id of whichever thread first initialized Holder, captured once at construction.
     */
    public long threadId = Process.myTid();

    public static PointHelper getInstance() {
        return Holder.getInstance();
    }

    public static final class Holder {
        public static PointHelper getInstance() {
            return INSTANCE;
        }
        public static final PointHelper INSTANCE = new PointHelper();
    }

    public PointHelper() {
    }


    /**
     * Fills the common parameters before registering, so a lookup through Hub does not start from
     * an empty map.
     */
    public void register() {
        getCommonParams();
        Hub.getService().register(ICommonParamProvider.class, this);
    }

    /**
     * The selected core's channelId, or null when no plugin is selected.
     */
    @Override
    public String getAv() {
        ReportMessage plugin = PluginCoreManager.getInstance().selectPlugin();
        return plugin != null ? plugin.channelId : null;
    }

    @Override
    public synchronized Map<String, String> getCommonParams() {
        if (commonParams == null) {
            commonParams = new HashMap<>();
        }
        if (commonParams.isEmpty()) {
            commonParams.put(SDK_PKG_NAME, SdkInfo.get().getSdkPackageName());
            ReportMessage defaultPlugin = PluginCoreManager.getInstance().getDefaultPlugin();
            if (defaultPlugin != null) {
                commonParams.put(API_VERSION, defaultPlugin.channelId);
                commonParams.put(INNER_CORE_VERSION, defaultPlugin.appName);
            }
            ReportMessage currentPlugin = PluginCoreManager.getInstance().selectPlugin();
            if (currentPlugin != null) {
                commonParams.put(CURRENT_CORE_VERSION, currentPlugin.appName);
            }
        }
        return commonParams;
    }

    /**
     * The selected core's appName, or null when no plugin is selected.
     */
    @Override
    public String getPv() {
        ReportMessage plugin = PluginCoreManager.getInstance().selectPlugin();
        return plugin != null ? plugin.appName : null;
    }

    /**
     * Listener exceptions are swallowed and a null result becomes an empty map. The common
     * parameters are added last, so they override extras with the same key and modify the
     * listener's map in place.
     */
    public void report(String event, ExtraListener extraListener) {
        ICore iCore = PluginManager.getInstance().getCore();
        if (iCore != null) {
            Map<String, String> extra = null;
            if (extraListener != null) { // 用户自定义方法可能抛出任何异常，这里兜底，避免影响业务流程
                try {
                    extra = extraListener.getExtra();
                } catch (Throwable ignore) {
                }
            }
            if (extra == null) {
                extra = new HashMap<>();
            }
            extra.putAll(getCommonParams());
            iCore.report(event, extra);
        }
    }

    /**
     * Supplies an event's own parameters on demand; returning null is allowed.
     */
    public interface ExtraListener {
        Map<String, String> getExtra();
    }
}
