package com.dh.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dh.framework.manager.CacheManager;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts the SDK reports: brand, model, system, network, ids, screen, language and time.
 * A fact the device does not give (no permission, no such hardware) comes back as "".
 */
public class DHDeviceUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A screen's size in pixels. */
    public static class Screen {
        private final int width;
        private final int height;

        public Screen(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static String GetBrand() {
        return Build.BRAND;
    }

    public static String GetPhoneModelName() {
        return Build.MODEL;
    }

    public static String GetSystemVersionRelsase() {
        return Build.VERSION.RELEASE;
    }

    /** "WIFI", "MOBILE" (or the type's name), or "" without a network. */
    public static String GetNetTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        String name = info == null ? null : info.getTypeName();
        return name == null ? "" : name;
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** The phone's IMEI where the system grants it, else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String GetPhoneIEMI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's operator (MCC+MNC), or "". */
    public static String GetPhoneIESI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Now, in milliseconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The first IPv4 address of this device that is not the loopback, or "". */
    public static String getLocalHostIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface readable
        }
        return "";
    }

    public static Screen getScreenRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Screen(dm.widthPixels, dm.heightPixels);
    }

    /** length random letters and digits. */
    public static String getStringRandom(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff", read from the wlan interface, trying up to
     * tries times (at least once); "" when the system hides it.
     */
    public static String getWifiMac(Context context, int tries) {
        for (int i = 0; i < Math.max(1, tries); i++) {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                        continue;
                    }
                    byte[] mac = ni.getHardwareAddress();
                    if (mac == null || mac.length == 0) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) sb.append(':');
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
                return "";
            } catch (Exception e) {
                // try again
            }
        }
        return "";
    }

    /**
     * Loads this install's device id ("dev_uuid"): the one saved before, else a new random UUID,
     * which is saved.
     */
    public static void loadDeviceId(Context context) {
        if (TextUtils.isEmpty(CacheManager.getString("dev_uuid"))) {
            CacheManager.put("dev_uuid", UUID.randomUUID().toString());
        }
    }

    /**
     * Reads the Google advertising id into "gps_adid" when Google Play services are on the device
     * (looked up by name, off the main thread); without them it stays empty.
     */
    public static void createGoogleId(Activity activity) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getInfo = client.getMethod("getAdvertisingIdInfo", Context.class);
            Object info = getInfo.invoke(null, activity.getApplicationContext());
            Object id = info.getClass().getMethod("getId").invoke(info);
            if (id != null) {
                CacheManager.put("gps_adid", id.toString());
            }
        } catch (Throwable e) {
            // no Google Play services here
        }
    }

    /** An MD5 (hex) of the Android id, brand, model and serial: the same on each call on a device. */
    @SuppressLint("HardwareIds")
    public static String getDeviceMD5(Context context) {
        String raw = getAndroidId(context) + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.SERIAL;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return DHTextUtils.byteToHexString(md.digest(raw.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
