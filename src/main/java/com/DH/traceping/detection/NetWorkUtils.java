package com.dh.traceping.detection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.Map;

/**
 * 网络环境：是否走 VPN、是否设置了 http 代理，以及两个事件之间的耗时。
 */
public class NetWorkUtils {

    public static boolean isVPN(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return host != null && host.length() > 0 && port != null && !"-1".equals(port);
    }

    /** end 与 start 两个事件的时间差（毫秒），缺一个时为 0 */
    public static long getEventCostTime(Map<String, Long> events, String start, String end) {
        Long s = events.get(start);
        Long e = events.get(end);
        return s == null || e == null ? 0 : e - s;
    }
}
