/*
 * Reads device figures for log records: available and total memory in GB, CPU core count and CPU
 * model. Total memory, cores and model are computed on first call and then served from volatile
 * static fields, including a fallback value if that first read failed. The model comes from a
 * byte-by-byte scan of /proc/cpuinfo that compares keys by FNV-1a hash.
 */
package com.dh.log.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

public class AndroidUtils {
    static final String TAG = "DHUnion";

    /**
     * Two threads on the first call may both compute this; they store the same result.
     */
    static volatile String RAM;

    /**
     * 获取设备可用内存大小
     *
     * @param context 应用上下文对象context
     * @return 当前内存大小
     */
    public static String getRamAvail(Context context) {
        long num = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            num = mi.availMem;
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        // Bytes to GB truncated to two decimals: 3,221,225,472 bytes is 3.0 GB, times 100 is 300,
        // giving "3.0"; 2,147,483,647 bytes is 1.9999… GB, truncated to 199, giving "1.99". A
        // failed lookup gives "0.0".
        return String.valueOf((long)(100.00 * ((double)num / 1024 / 1024 / 1024)) / 100.00);
    }

    /**
     * 获取设备RAM
     *
     * @param context 应用上下文对象context
     * @return 当前内存大小
     */
    public static String getRamTotal(Context context) {
        // A failed first lookup caches "0.0" and is never retried.
        if (RAM == null) {
            long num = 0;
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                num = mi.totalMem;
            } catch (Throwable e) {
                Log.e(TAG, e.toString());
            }
            RAM = String.valueOf((long)(100.00 * ((double)num / 1024 / 1024 / 1024)) / 100.00);
        }
        return RAM;
    }

    static volatile String CPU_CORES;

    public static String getCpuCores() {
        if (CPU_CORES == null) {
            int num = 0;
            try {
                num = Runtime.getRuntime().availableProcessors();
            } catch (Throwable e) {
                Log.e(TAG, e.toString());
            }
            CPU_CORES = String.valueOf(num);
        }
        return CPU_CORES;
    }

    static volatile String CPU_MODEL;

    /**
     * FNV-1a 64-bit offset basis and prime; each key hash starts from the basis and mixes in one
     * byte at a time.
     */
    final static long FNV_BASIS = 0xcbf29ce484222325L;

    final static long FNV_PRIME = 1099511628211L;

    /**
     * 从/proc/cpuinfo中读取第一个匹配键（按FNV-1a哈希比较）的值作为CPU型号，读取失败时使用Build.HARDWARE
     */
    public static String getCpuModel() {
        if (CPU_MODEL == null) {
            String cm = "";
            try (InputStream flow = new FileInputStream("/proc/cpuinfo")) {
                long key = AndroidUtils.FNV_BASIS;
                int data;
                keys:
                while (true) {
                    data = flow.read();
                    switch (data) {
                        case ':':
                            // Only keys hashing to one of these two values are accepted; for any
                            // other key the rest of the line is skipped and hashing restarts.
                            if (key != -4187498068555967207L && key != 7281770264297577089L) {
                                while (true) {
                                    data = flow.read();
                                    if (data != -1 && data != '\n') {
                                        continue;
                                    }
                                    key = AndroidUtils.FNV_BASIS;
                                    continue keys;
                                }
                            }
                            // Reads the value to the line end into a buffer that doubles when
                            // full, 64 to 128 bytes at the 65th byte, then trims bytes up to space
                            // from both ends; an all-blank value still ends the scan.
                            int lt = 0;
                            byte[] bt = new byte[64];
                            while (true) {
                                data = flow.read();
                                if (data == -1 || data == '\n') {
                                    break;
                                }
                                if (bt.length <= lt) {
                                    bt = Arrays.copyOf(bt, lt << 1);
                                }
                                bt[lt++] = (byte) data;
                            }
                            int st = 0;
                            while (st < lt && bt[st] <= ' ') {
                                st++;
                            }
                            while (st < lt && bt[lt - 1] <= ' ') {
                                lt--;
                            }
                            if (st < lt) {
                                cm = new String(bt, st, lt - st);
                            }
                            break keys;
                        case -1:
                            break keys;
                        case '\r':
                        case '\n':
                            key = AndroidUtils.FNV_BASIS;
                            continue;
                        case '\t':
                        case ' ':
                            // Spaces and tabs are left out of the hash, so padding before the
                            // colon does not change the key.
                            continue;
                        default:
                            key = (key ^ (long) data) * AndroidUtils.FNV_PRIME;
                            continue;
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, e.toString());
            }
            // No accepted key, an empty value or a read error falls back to Build.HARDWARE.
            if (cm.isEmpty()) {
                cm = Build.HARDWARE;
            }
            CPU_MODEL = cm;
        }
        return CPU_MODEL;
    }

}
