/*
 * Static helpers for the pay channel: an empty-string check, conversion of a string into a stream,
 * the first local IPv4 address, the Wi-Fi MAC, an integer check, and a header map that describes
 * the channel and device for requests. Each helper stands alone. Only getHeaders reads shared
 * state, through CacheManager and DHDeviceUtils.
 */
package com.dh.platform.channel.dhofficialpay.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.http.conn.util.InetAddressUtils;

public class Utils {
    private final static String TAG = "Utils";

    // 判断字符串是否为空
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    // String 转化为 InputStream
    public static InputStream String2InpustStream(String t) throws UnsupportedEncodingException {
        // The string's UTF-8 bytes are wrapped in an in-memory stream, so reading it does no I/O.
        return new ByteArrayInputStream(t.getBytes("UTF-8"));
    }

    /* 获取本地的IP地址
     *
     * */
    public static String getLocalHostIp() {
        // An empty string is returned when no address qualifies or when listing the interfaces
        // throws.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 在所有的接口下再遍历IP
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // The first non-loopback address whose text form is IPv4 is returned, in the
                    // order the interfaces are enumerated, so IPv6 addresses are skipped.
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("jdoe", "get local ip fail");
            e.printStackTrace();
        }
        return ipaddress;
    }

    /* 获取本机设备的MAC
     *
     * */
    public static String getLocalMac(Context context) {
        // 获取wifi管理器
        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The MAC is read from the current Wi-Fi connection info obtained through WIFI_SERVICE.
        WifiInfo wifiInfor = wifiMng.getConnectionInfo();
        return wifiInfor.getMacAddress();

    }

    /**
     * 判定字符串是否为纯数字
     *
     * @param str 源字符串
     * @return 如果是纯数字返回true, 否则返回false
     */
    public static boolean isNum(String str) {
        // True only when Integer.valueOf parses the whole string: an optional sign, then decimal
        // digits within int range. For example, "42" and "-7" pass, while "12a", "", null and
        // "3000000000" are logged and give false.
        try {
            Integer.valueOf(str);
        } catch (Exception e) {
            Log.e(TAG, "isNum:" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Builds a new map on each call from cached channel values, device details, the package name,
     * and a session id requested anew from getStringRandom(32).
     */
    public static HashMap<String, String> getHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("from_ch", CacheManager.getString("dh_channelId"));
        headers.put("device_id", DHDeviceUtils.getDeviceMD5(context));
        headers.put("device_brand", DHDeviceUtils.GetBrand());
        // A null IMEI is stored as an empty string. The lookup runs twice when it is not null.
        headers.put("imei", DHDeviceUtils.GetPhoneIEMI(context) == null ? "" : DHDeviceUtils.GetPhoneIEMI(context));
        headers.put("network_type", DHDeviceUtils.GetNetTypeName(context));
        headers.put("network_operators", DHDeviceUtils.GetPhoneIESI(context));
        headers.put("device_model", DHDeviceUtils.GetPhoneModelName());
        headers.put("system_version", DHDeviceUtils.GetSystemVersionRelsase());
        headers.put("system_type", "android");
        headers.put("session_id", DHDeviceUtils.getStringRandom(32));
        headers.put("shumei_deviceid", CacheManager.getString("shumei_deviceid"));
        headers.put("package_name", context.getPackageName());

        return headers;
    }
}
