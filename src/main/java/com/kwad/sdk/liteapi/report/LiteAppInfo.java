/*
 * Collects the host app's identity and turns it into JSON for reporting. The app id and name come
 * from the SdkConfig held by InputParamHolder. The package name and version name come from the
 * context.
 */
package com.kwad.sdk.liteapi.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.liteapi.InputParamHolder;
import com.kwad.sdk.liteapi.LiteApiLogger;
import com.kwad.sdk.liteapi.PackageManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LiteAppInfo {
    private static JSONObject sCacheJsonObj = null;

    private String appId;
    private String name;
    private String packageName;
    private String version;

    /**
     * With no SdkConfig set yet, appId and name stay null.
     */
    public static LiteAppInfo newInstance(Context context) {
        LiteAppInfo info = new LiteAppInfo();
        SdkConfig sdkConfig = InputParamHolder.getSDKConfig();
        if (sdkConfig != null) {
            info.appId = sdkConfig.appId;
            info.name = sdkConfig.appName;
        }
        info.packageName = context.getPackageName();

        // A failed package lookup is only logged, leaving version null while the other fields are
        // still returned.
        try {
            PackageInfo pkgInfo = PackageManagerUtils.getPackageInfo(context.getApplicationContext(), context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (pkgInfo != null) {
                info.version = pkgInfo.versionName;
            }
        } catch (Exception e) {
            LiteApiLogger.printStackTraceOnly(e);
        }
        return info;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * putOpt skips null values, so a field that was never filled is left out of the JSON rather
     * than written as null. For example, with no SdkConfig the object holds only packageName and,
     * if it was found, version.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("appId", appId);
            json.putOpt("name", name);
            json.putOpt("packageName", packageName);
            json.putOpt("version", version);
        } catch (JSONException e) {
            LiteApiLogger.printStackTrace(e);
        }
        return json;
    }
}
