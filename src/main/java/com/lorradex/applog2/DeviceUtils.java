package com.lorradex.applog2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.lorradex.app.AppContext;

import java.util.Locale;
import java.util.TimeZone;

/** The device as the event log describes it. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    private static DisplayMetrics metrics() {
        Context c = AppContext.getContext();
        return c == null ? new DisplayMetrics() : c.getResources().getDisplayMetrics();
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Hours from UTC. */
    public static int getTimezone() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    public static String getAndroidId() {
        Context c = AppContext.getContext();
        return c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getRom() {
        return Build.DISPLAY;
    }

    public static String getBuildSerial() {
        return Build.UNKNOWN;
    }

    /** Apps may not read the IMEI (Android 10 on): there is none to give. */
    public static String getImei(Boolean refresh) {
        return null;
    }
}
