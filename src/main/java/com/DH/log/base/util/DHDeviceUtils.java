package com.dh.log.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dh.framework.utils.DHMetaDataUtils;

import java.io.File;

/**
 * Device facts the log SDK writes into its records; the common ones come from the framework's
 * DHDeviceUtils.
 */
public class DHDeviceUtils {

    public static String GetBrand() {
        return com.dh.framework.utils.DHDeviceUtils.GetBrand();
    }

    public static String GetPhoneModelName() {
        return com.dh.framework.utils.DHDeviceUtils.GetPhoneModelName();
    }

    public static String GetSystemVersionRelsase() {
        return com.dh.framework.utils.DHDeviceUtils.GetSystemVersionRelsase();
    }

    public static String GetNetTypeName(Context context) {
        return com.dh.framework.utils.DHDeviceUtils.GetNetTypeName(context);
    }

    public static String GetPhoneIMEI(Context context) {
        return com.dh.framework.utils.DHDeviceUtils.GetPhoneIEMI(context);
    }

    public static String getAndroidId(Context context) {
        return com.dh.framework.utils.DHDeviceUtils.getAndroidId(context);
    }

    public static String getMac(Context context) {
        return com.dh.framework.utils.DHDeviceUtils.getWifiMac(context, 1);
    }

    public static String getLanguage() {
        return com.dh.framework.utils.DHDeviceUtils.getLanguage();
    }

    public static String getCurrentDate() {
        return com.dh.framework.utils.DHDeviceUtils.getCurrentDate();
    }

    public static String getStringRandom(int length) {
        return com.dh.framework.utils.DHDeviceUtils.getStringRandom(length);
    }

    /** The screen as "width*height" in pixels. */
    public static String GetRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(com.dh.framework.utils.DHDeviceUtils.getVersionCode(context));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String GetSerial() {
        String serial = Build.SERIAL;
        return serial == null ? "" : serial;
    }

    /** The CPU ABIs the device runs, best first, comma separated. */
    public static String getCpuAbi() {
        return android.text.TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    /** "1" when the device looks like an emulator, else "0". */
    public static String getIsSimulator() {
        boolean simulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || new File("/dev/qemu_pipe").exists();
        return simulator ? "1" : "0";
    }

    /** A manifest meta-data value as text ("" when absent). */
    public static String getMateValue(Context context, String key) {
        return DHMetaDataUtils.getString(context, key);
    }
}
