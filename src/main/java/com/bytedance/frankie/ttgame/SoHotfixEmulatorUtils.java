package com.bytedance.frankie.ttgame;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The emulator side of the so hot-fix: on an emulator the game's so files run through a
 * translation layer, which this host has not got, so its setup fails and no emulator list is read.
 */
public final class SoHotfixEmulatorUtils {
    private static final ReentrantLock MUTEX = new ReentrantLock();

    private SoHotfixEmulatorUtils() {
    }

    public static boolean initEmulator() {
        return false;
    }

    public static void lockEmulatorDlMutex() {
        MUTEX.lock();
    }

    public static void unLockEmulatorDlMutex() {
        if (MUTEX.isHeldByCurrentThread()) {
            MUTEX.unlock();
        }
    }
}
