package com.lorradex.applog2;

import android.content.Context;

import com.app.storage.HashUtils;
import com.lorradex.api.AdEvent;
import com.lorradex.api.EventListener;
import com.lorradex.model.EventConfig;
import com.lorradex.remote.ApiService;
import com.lorradex.remote.CipherApi;
import com.lorradex.remote.DeviceInfoApi;
import com.lorradex.remote.DeviceInfoProvider;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.upload.SendResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The base of the event-log uploaders: what they send with (host app, app info, device info,
 * settings) and the rules shared by every upload.
 */
public abstract class LogLevelDefaults {
    public final ApiService appContextHolder;
    public final EventListener eventListener;
    public final DeviceInfoApi appInfo;
    public final DeviceInfoProvider deviceInfo;
    public final EventConfig config;
    public final PublisherInfo publisherInfo;
    public byte[] fallbackBytes = new byte[0];

    public LogLevelDefaults(ApiService apiService, EventListener eventListener, DeviceInfoApi deviceInfoApi,
                            DeviceInfoProvider deviceInfoProvider, EventConfig eventConfig) {
        this.appContextHolder = apiService;
        this.eventListener = eventListener;
        this.appInfo = deviceInfoApi;
        this.deviceInfo = deviceInfoProvider;
        this.config = eventConfig;
        this.publisherInfo = new PublisherInfo(apiService.getContext());
    }

    /** Sends one batch; null when there was nothing to send. */
    public abstract SendResult send(List<AdEvent> list);

    /** Encrypted upload: only when the settings allow it and a cipher service is registered. */
    public boolean isCypherEnabled() {
        return config.cypher && ServiceRegistry.get("encrypt_service") instanceof CipherApi;
    }

    /** The plain (unencoded) body: the batch itself. */
    public JSONObject buildRequestBody(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** The server took the batch: {"code":0} or {"message":"success"}. */
    public boolean isSuccess(String body) throws JSONException {
        JSONObject reply = new JSONObject(body);
        return reply.optInt("code", -1) == 0 || "success".equals(reply.optString("message"));
    }

    public String getDisplayDensity(int densityDpi) {
        if (densityDpi <= 120) {
            return "ldpi";
        }
        if (densityDpi <= 160) {
            return "mdpi";
        }
        if (densityDpi <= 240) {
            return "hdpi";
        }
        if (densityDpi <= 320) {
            return "xhdpi";
        }
        return densityDpi <= 480 ? "xxhdpi" : "xxxhdpi";
    }

    public static String getImeiMd5() {
        return HashUtils.hash(DeviceUtils.getImei((Boolean) null));
    }

    /** The host app as the upload names it. */
    public static class PublisherInfo {
        public final Context context;

        public PublisherInfo(Context context) {
            this.context = context;
        }

        public String getSdkVersion() {
            return "1.0.0";
        }

        public String getPackageName() {
            return context.getPackageName();
        }

        public String getDisplayName() {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }

        public String getAppVersion() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return null;
            }
        }

        public long getVersionCode() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            } catch (Exception e) {
                return 0L;
            }
        }

        /** The host's own event log, when it registered one ("publisher_applog"). */
        public com.lorradex.remote.AppLogService getPublisher() {
            Object p = ServiceRegistry.get("publisher_applog");
            return p instanceof com.lorradex.remote.AppLogService ? (com.lorradex.remote.AppLogService) p : null;
        }
    }
}
