package com.bytedance.frankie.ttgame;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * What the so hot-fix needs of the process: the so files mapped into it (from /proc/self/maps),
 * the ABI it runs as, and a lock held while the loaded list is read.
 */
public final class SoHotfixUtils {
    private static final ReentrantLock DL_MUTEX = new ReentrantLock();

    private SoHotfixUtils() {
    }

    public static boolean init() {
        return true;
    }

    public static String getCurrentHostAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : System.getProperty("os.arch");
    }

    public static String[] getLoadedSo() {
        return getLoadedSoFromMaps();
    }

    public static String[] getLoadedSoFromMaps() {
        Set<String> out = new LinkedHashSet<>();
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = r.readLine()) != null) {
                int i = line.indexOf('/');
                if (i >= 0) {
                    String path = line.substring(i).trim();
                    if (path.endsWith(".so") || path.contains(".so.")) {
                        out.add(path);
                    }
                }
            }
        } catch (Throwable t) {
            return null;
        }
        return out.toArray(new String[0]);
    }

    public static void lockDlMutex() {
        DL_MUTEX.lock();
    }

    public static void unLockDlMutex() {
        if (DL_MUTEX.isHeldByCurrentThread()) {
            DL_MUTEX.unlock();
        }
    }
}
