package com.lorradex.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.lorradex.app.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** The device's hardware: CPUs and their clock range, memory, storage and whether it is rooted. */
public final class SceneResolver {
    private SceneResolver() {
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest clock (kHz) over all cores, -1 when unreadable. */
    public static long getCpuMaxFreq() {
        long max = -1;
        for (int i = 0; i < getCpuCount(); i++) {
            max = Math.max(max, readLong("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
        }
        return max;
    }

    /** The lowest clock (kHz) over all cores, -1 when unreadable. */
    public static long getCpuMinFreq() {
        long min = -1;
        for (int i = 0; i < getCpuCount(); i++) {
            long f = readLong("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq");
            if (f > 0 && (min < 0 || f < min)) {
                min = f;
            }
        }
        return min;
    }

    public static long getTotalMemory() {
        Context ctx = AppContext.getContext();
        if (ctx == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public static long getTotalSpace() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    public static long getFreeInternalSpace() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getAvailableBytes();
    }

    public static long getSdcardSize() {
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? -1 : dir.getTotalSpace();
    }

    /** 1 when an su binary is on the usual paths, else 0. */
    public static int getRootStatus() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return 1;
            }
        }
        return 0;
    }

    private static long readLong(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Throwable e) {
            return -1;
        }
    }
}
