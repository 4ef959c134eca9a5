package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Device facts for reports: root, the process's memory/thread/fd use, the network type.
 */
public final class DeviceInfoUtils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    private DeviceInfoUtils() {
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** "wifi", "mobile", "none" or the network's type name. */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return info.getTypeName().toLowerCase();
        } catch (Throwable t) {
            return "none";
        }
    }

    public static ThreadOOMInfo getThreadOOMInfo() {
        ThreadOOMInfo info = new ThreadOOMInfo();
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("VmPeak:")) {
                    info.vmPeak = firstNumber(line);
                } else if (line.startsWith("VmSize:")) {
                    info.vmSize = firstNumber(line);
                } else if (line.startsWith("Threads:")) {
                    info.threadCount = (int) firstNumber(line);
                }
            }
        } catch (Throwable ignored) {
        }
        String[] fds = new File("/proc/self/fd").list();
        info.fdCount = fds == null ? 0 : fds.length;
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/self/limits"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("Max open files")) {
                    info.maxFdCount = firstNumber(line);
                }
            }
        } catch (Throwable ignored) {
        }
        return info;
    }

    private static long firstNumber(String line) {
        for (String part : line.split("\\s+")) {
            if (!part.isEmpty() && Character.isDigit(part.charAt(0))) {
                try {
                    return Long.parseLong(part);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    public static class ThreadOOMInfo {
        long vmPeak;
        long vmSize;
        int fdCount;
        long maxFdCount;
        int threadCount;

        public long getVmPeak() { return vmPeak; }
        public long getVmSize() { return vmSize; }
        public int getFdCount() { return fdCount; }
        public long getMaxFdCount() { return maxFdCount; }
        public int getThreadCount() { return threadCount; }
    }
}
