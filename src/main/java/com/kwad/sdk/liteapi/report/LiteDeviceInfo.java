/*
 * Takes a snapshot of OS, locale and device fields from Build, plus the current OAID, into a plain
 * holder; only the OAID is written to JSON.
 */
package com.kwad.sdk.liteapi.report;

import android.content.Context;
import android.os.Build;

import com.kwad.sdk.liteapi.LiteApiLogger;
import com.kwad.sdk.liteapi.LiteOAIDHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class LiteDeviceInfo {

    public int osApi;

    public String osVersion;

    public int osType;

    public String language;

    public String oaid;

    public String deviceVendor;

    public String deviceBrand;

    public String deviceModel;

    public int platform;

    public static LiteDeviceInfo createAsync(Context context) {
        LiteDeviceInfo info = new LiteDeviceInfo();
        // Any failure, such as the OAID lookup throwing, is swallowed. Fields from that point on
        // keep their defaults (0 or null), and the partly filled object is still returned.
        try {
            info.oaid = LiteOAIDHelper.obtainCurrent();
            info.osApi = Build.VERSION.SDK_INT;
            info.osVersion = Build.VERSION.RELEASE;
            info.osType = 1;
            info.language = Locale.getDefault().getLanguage();
            info.deviceVendor = Build.MANUFACTURER;
            info.deviceModel = Build.MODEL;
            info.deviceBrand = Build.BRAND;
        } catch (Throwable ignored) {}
        return info;
    }

    public JSONObject toJson() {
        // putOpt drops a null oaid, giving an empty object.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("oaid", this.oaid);
        } catch (JSONException e) {
            LiteApiLogger.printStackTrace(e);
        }
        return json;
    }
}
