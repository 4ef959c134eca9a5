/*
 * Turns named device, build and app queries into strings for request headers and key-based
 * lookups. allHeader walks the key list that headers parses from the cache, asks tool for each key
 * and gathers the answers into one JSON object. tool and toolByCacheManager share one switch over
 * device, build, package and cached values. They differ only for an unknown key: tool reads it
 * from CacheManager, while toolByCacheManager returns an empty string. toolExtend handles two keys
 * that take map arguments and sends every other key to tool, and sdkVersion reads SDK names and
 * versions by reflection.
 */
package com.dh.framework.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHAndroidUtils {
    private static String TAG = "DHAndroidUtils";

    /**
     * Header names are parsed from the cached "headers" entry on first successful use and then
     * reused, so later changes to that entry are not picked up. After a parse failure the field
     * stays null, so the next call parses again.
     */
    private static JSONArray array = null;
    public static int getIntergeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Only portrait and landscape are named; any other orientation value, such as
     * ORIENTATION_UNDEFINED, gives an empty string.
     */
    public static String getStringOrientation(Context context) {
        String orientation = "";
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "portrait";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "landscape";
                break;
            default:
                break;
        }

        return orientation;
    }

    /**
     * Example: a header list ["dev_model","from_ch"] gives the keys "dev-model" and "from-ch",
     * valued with Build.MODEL and the cached "dh_channelId". With no header list the result is
     * "{}".
     */
    public static String allHeader(Context context) {
        JSONObject jsonObject = new JSONObject();

        JSONArray headers = headers();

        if (null == headers || headers.length() <= 0)
            return jsonObject.toString();

        for (int i = 0; i < headers.length(); i++) {
            try {
                String t = headers.getString(i);
                String v = tool(context, t);
                // A key whose value comes back null is left out rather than written.
                if (null != v) {
                    // 键名中的下划线换成连字符
                    jsonObject.put(t.replace('_', '-'), v);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

    /**
     * Returns null when the cached text cannot be parsed as a JSON array, which allHeader treats
     * like an empty list.
     */
    public static JSONArray headers() {
        if (null == array) {
            String headers = CacheManager.getString("headers");
            try {
                array = new JSONArray(headers);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return array;
    }

    /**
     * Aliases share a case; for example "brand", "dev_brand" and "device_brand" all return
     * Build.BRAND. Keys that need a context return an empty string when the context is null, and
     * any exception is logged and also becomes an empty string.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    public static String tool(Context context, String tool) {
        try {
            switch (tool) {
                case "battery":// 电池
                    return null == context ? "" : (((BatteryManager) context
                            .getSystemService(Context.BATTERY_SERVICE))
                            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "");
                case "language":
                    return null == context ? "" : DHDeviceUtils.getLanguage(context);
                case "country":
                    return null == context ? "" : DHDeviceUtils.getCountry(context);
                case "device_brand":
                case "dev_brand":
                case "brand":
                    return Build.BRAND;
                case "model":
                case "device_model":
                case "dev_model":
                    return Build.MODEL;
                case "system_version":
                case "release":
                    return Build.VERSION.RELEASE;
                case "system_type":
                case "dev_os":
                    return "android";
                case "device_id":
                    return CacheManager.getString("dev_uuid");
                case "imei":
                    return null == context ? "" : DHDeviceUtils.GetPhoneIEMI(context);
                case "android_id":
                    return null == context ? "" : DHDeviceUtils.getAndroidId(context);
                case "dev_serial":
                    // Build.SERIAL is trimmed, written to the debug log and returned as text.
                    @SuppressLint("MissingPermission") String serial = Build.SERIAL.trim();
                    Log.d("serial:" + serial);
                    return "" + serial;
                case "network_type":
                    return null == context ? "" : DHDeviceUtils.GetNetTypeName(context);
                case "dev_mac":
                    return null == context ? "" : DHDeviceUtils.getWifiMac(context, 0);
                case "from_ch":
                    return CacheManager.getString("dh_channelId");
                case "product_id":
                    return CacheManager.getString("dh_appId");
                // This key has no null check, so a null context throws and the outer catch returns
                // an empty string.
                case "package_name":
                    return context.getPackageName();
                // Returns the versionCode of this app's own package as decimal text; if the
                // package is not found the value stays empty.
                case "app_verCode":
                    if (null == context) return "";

                    PackageManager pm = context.getPackageManager();
                    String vid = "";
                    try {
                        vid = "" + pm.getPackageInfo(context.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    return vid;
                // Returns a fresh value from getStringRandom(32) on each call; nothing here stores
                // it between calls.
                case "session_id"://会话ID
                    return DHDeviceUtils.getStringRandom(32);
                case "plugin_version":
                    return sdkVersion();
                // Any key not matched above is read straight from CacheManager, so naming a cached
                // entry in the header list sends its value.
                default:
                    return CacheManager.getString(tool);
            }
        } catch (Exception e) {
            Log.e(TAG, "tool exception:" + e.toString());
            return "";
        }
    }

    /**
     * Reads a JSON array of class names from the cached "plugin_version" entry and maps each
     * class's public static SDK_NAME to its SDK_VERSION. Example: one class with SDK_NAME "pay"
     * and SDK_VERSION "2.1" gives {"pay":"2.1"}.
     */
    public static String sdkVersion() {
        String tag = CacheManager.getString("plugin_version");
        try {
            JSONArray array = new JSONArray(tag);
            // An empty array gives "{}", and so does cached text that is not a JSON array.
            if (array.length() <= 0) {
                return "{}";
            } else {
                Log.d("plugin_version : size " + array.length());
                JSONObject o = new JSONObject();
                for (int i = 0; i < array.length(); i++) {
                    String classname = array.getString(i);
                    try {
                        Class<?> clazz = Class.forName(classname);
                        Field field_version = clazz.getField("SDK_VERSION");
                        Field field_name = clazz.getField("SDK_NAME");


                        String version = (String) field_version.get(null);
                        String name = (String) field_name.get(null);
                        // put replaces an existing key, so when two classes share an SDK_NAME only
                        // the later one's version is kept.
                        o.put(name, version);
                    } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                return o.toString();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return "{}";
    }


    /**
     * Does the same lookup as tool except for the default: unknown keys return an empty string
     * instead of a cache read, so only the fixed keys above get values.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    public static String toolByCacheManager(Context context, String tool) {
        try {
            switch (tool) {
                case "battery":// 电池
                    return null == context ? "" : (((BatteryManager) context
                            .getSystemService(Context.BATTERY_SERVICE))
                            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "");
                case "language":
                    return null == context ? "" : DHDeviceUtils.getLanguage(context);
                case "country":
                    return null == context ? "" : DHDeviceUtils.getCountry(context);
                case "device_brand":
                case "dev_brand":
                case "brand":
                    return Build.BRAND;
                case "model":
                case "device_model":
                case "dev_model":
                    return Build.MODEL;
                case "system_version":
                case "release":
                    return Build.VERSION.RELEASE;
                case "system_type":
                case "dev_os":
                    return "android";
                case "device_id":
                    return CacheManager.getString("dev_uuid");
                case "imei":
                    return null == context ? "" : DHDeviceUtils.GetPhoneIEMI(context);
                case "android_id":
                    return null == context ? "" : DHDeviceUtils.getAndroidId(context);
                case "dev_serial":
                    @SuppressLint("MissingPermission") String serial = Build.SERIAL.trim();
                    Log.d("serial:" + serial);
                    return "" + serial;
                case "network_type":
                    return null == context ? "" : DHDeviceUtils.GetNetTypeName(context);
                case "dev_mac":
                    return null == context ? "" : DHDeviceUtils.getWifiMac(context, 0);
                case "from_ch":
                    return CacheManager.getString("dh_channelId");
                case "product_id":
                    return CacheManager.getString("dh_appId");
                case "package_name":
                    return context.getPackageName();
                case "app_verCode":
                    if (null == context) return "";

                    PackageManager pm = context.getPackageManager();
                    String vid = "";
                    try {
                        vid = "" + pm.getPackageInfo(context.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    return vid;
                case "session_id"://会话ID
                    return DHDeviceUtils.getStringRandom(32);
                case "plugin_version":
                    return sdkVersion();
                default:
                    return "";
            }
        } catch (Exception e) {
            Log.e(TAG, "tool exception:" + e.toString());
            return "";
        }
    }


    /**
     * Keys that need arguments read them from map; every other key is passed to tool, so unknown
     * keys still end up in the cache lookup.
     */
    public static String toolExtend(Context context, String tool, HashMap<String, String> map) {
        try {
            switch (tool) {
                case "insert_photo":
                    // A null map, or an empty fileName or filePath, breaks out of the switch and
                    // returns "false".
                    if (null == map) break;

                    String fileName = map.get("fileName");
                    String filePath = map.get("filePath");
                    if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath))
                        return String.valueOf(saveSignImage(context, fileName, filePath));
                    break;
                case "clip_text": {
                    if (null == map) break;

                    String content = map.get("text");
                    String label = map.get("label");

                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);//获取系统剪切板

                    ClipData clipData = ClipData.newPlainText(label, content);
                    clipboardManager.setPrimaryClip(clipData);
                    // Returns "success" once the clip is set; a null context makes the call throw,
                    // and the catch then returns "false".
                    return "success";
                }
                default:
                    return tool(context, tool);
            }
        } catch (Exception e) {
            // Every exception here becomes "false", the same answer as a missing argument, so
            // callers cannot tell the two apart.
            return "false";
        }

        return "false";
    }

    public static PackageInfo getInstallPackageInfo(Context context, String packageName) {
        return null;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return false;
    }

    public static boolean isPackegeInstalled(Context context, String packageName) {
        return false;
    }

    /**
     * Inserts the image file at filePath into the shared images collection with fileName as its
     * title; returns false only when insertImage throws.
     */
    public static boolean saveSignImage(Context context, String fileName, String filePath) {
        boolean isSuccess = true;
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
        } catch (Exception e) {
            isSuccess = false;
        }

        return isSuccess;
    }
}
