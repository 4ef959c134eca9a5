package com.lorradex.applog2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.lorradex.app.AppContext;
import com.lorradex.remote.DeviceInfoProvider;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The device-info service ("device_info_new"). */
public class DeviceInfoService implements DeviceInfoProvider {
    public volatile int networkType = -1;
    public volatile long readAt;

    @Override
    public int getNetworkType(long maxAgeMs) {
        long now = SystemClock.elapsedRealtime();
        if (networkType < 0 || now - readAt > maxAgeMs) {
            networkType = readNetworkType();
            readAt = now;
        }
        return networkType;
    }

    private static int readNetworkType() {
        Context c = AppContext.getContext();
        if (c == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        // A mobile network of unknown generation counts as 4g.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 5 : 0;
    }

    @Override
    public String getModel() {
        return android.os.Build.MODEL;
    }

    @Override
    public String[] getIpAddresses(boolean ipv6) {
        List<String> out = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && (ipv6 ? a instanceof Inet6Address : a instanceof Inet4Address)) {
                        out.add(a.getHostAddress());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return out.isEmpty() ? new String[]{""} : out.toArray(new String[0]);
    }
}
