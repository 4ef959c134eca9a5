package com.ralnevan.insight.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The header of a crash report: app, runtime, user, device and upload fields, each group added by its own call. */
public class Header {
    /** User fields every header carries (user id, tags...). */
    public static final Map<String, String> USER_PARAMS = new ConcurrentHashMap<>();

    private final Context context;
    private final JSONObject json = new JSONObject();

    private Header(Context context) {
        this.context = context;
    }

    public static Header create(Context context) {
        return new Header(context);
    }

    public JSONObject getJson() {
        return json;
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void addCommonParams() {
        put("os", "Android");
        put("os_version", Build.VERSION.RELEASE);
        put("os_api", Build.VERSION.SDK_INT);
        if (context != null) {
            put("package", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                put("version_name", info.versionName);
                put("version_code", info.versionCode);
            } catch (Exception ignored) {
            }
        }
    }

    public void addRuntimeParams() {
        put("pid", Process.myPid());
        put("thread_count", Thread.activeCount());
        put("crash_time", System.currentTimeMillis());
    }

    public void addUserParams() {
        for (Map.Entry<String, String> e : USER_PARAMS.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public static void addDeviceParams(Header header) {
        if (header == null) {
            return;
        }
        header.put("device_model", Build.MODEL);
        header.put("device_brand", Build.BRAND);
        header.put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
    }

    public static void addUploadParams(Header header) {
        if (header == null) {
            return;
        }
        header.put("upload_time", System.currentTimeMillis());
    }
}
