/*
 * Checks queued apps on background threads to see whether each package becomes visible through
 * PackageUtils, then records the result. start launches a daemon ScanThread that polls the static
 * queue. insertApp adds work and interrupts that thread to wake it. Each scan runs on a new
 * thread, and a three-permit semaphore caps concurrent scans. A scan retries until the package is
 * found or apkScanTime seconds pass. The flags and lastActive are static and shared by callers and
 * threads. release resets them, and start calls release first.
 */
package com.sigmob.sdk.nova.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.sigmob.sdk.AppContext;
import com.sigmob.sdk.base.utils.LogUtil;
import com.sigmob.sdk.base.utils.MapUtil;
import com.sigmob.sdk.base.utils.ObjectUtil;
import com.sigmob.sdk.nova.manager.AppManager;
import com.sigmob.sdk.nova.utils.PackageUtils;
import com.sigmob.sdk.nova.utils.QuickConfig;

import java.util.Collections;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

public final class AppScanManager {
    private static final String TAG = AppScanManager.class.getSimpleName();
    private static final ConcurrentLinkedQueue<AppInfo> appQueue = new ConcurrentLinkedQueue<>();
    /**
     * At most three scanApp threads run at once. startScanTask takes a permit and scanApp's
     * finally block always returns it.
     */
    private static final Semaphore semaphore = new Semaphore(3);
    private static final long CHECK_DELAY = 1000L;
    private static final long DELAY_60 = 60;
    private static final long DELAY_180 = 180;
    private static final long DELAY_420 = 420;
    private static ScanThread scanThread;
    /**
     * scanning stops start from creating a second thread. enabled is the loop condition that
     * ScanThread checks.
     */
    private static volatile boolean scanning = false;
    /**
     * lastActive is the time of the last start or insertApp. ScanThread waits longer as this time
     * ages.
     */
    private static volatile long lastActive = 0;
    // 全局开关标志位
    private static volatile boolean enabled = false;

    private AppScanManager() {
    }

    private static long getScanDelay(long leftTime) {
        // leftTime is the milliseconds left before the scan deadline. More than 420 s left gives a
        // 60 s sleep, more than 180 s gives 30 s, more than 60 s gives 15 s, and otherwise 5 s.
        // Retries therefore get denser near the deadline. For example, 100 s left gives 15000 ms.
        if (leftTime > DELAY_420 * CHECK_DELAY) {
            return DELAY_60 * 1000;
        } else if (leftTime > DELAY_180 * CHECK_DELAY) {
            return DELAY_60 * 1000 / 2;
        } else if (leftTime > DELAY_60 * CHECK_DELAY) {
            return DELAY_60 * 1000 / 4;
        }
        return 5000;
    }

    /**
     * 初始化模块
     */
    public static void start() {
        // scanning is set only after the thread starts, so if starting throws, a later start can
        // try again.
        if (scanning) {
            return;
        }
        release();
        try {
            enabled = true;
            lastActive = SystemClock.elapsedRealtime();
            // 启动生产者线程
            scanThread = new ScanThread();
            // Daemon status keeps this polling thread from holding the VM alive on its own.
            scanThread.setDaemon(true);
            scanThread.start();
            scanning = true;
        } catch (Exception e) {
            LogUtil.error(TAG, "init: error = " + e.getMessage());
        }
    }

    /**
     * 加入待扫描队列
     *
     * @param info app 统计信息
     */
    public static void insertApp(AppInfo info) {
        try {
            LogUtil.debug(TAG, "insertApp: info = " + info);
            // Refreshing lastActive sends ScanThread back to its short 5 s waits.
            lastActive = SystemClock.elapsedRealtime();
            appQueue.offer(info);
            if (scanThread == null) {
                return;
            }
            // The interrupt cuts ScanThread's sleep, which could otherwise last up to 420 s, so
            // the new entry is seen at once. If the thread is not sleeping, its next sleep returns
            // immediately. Before start, the entry just waits in the queue.
            scanThread.interrupt();
        } catch (Exception e) {
            LogUtil.error(TAG, "insertApp: error " + e.getMessage());
        }
    }

    /**
     * 上报 APP 安装状态
     *
     * @param appInfo 应用信息
     * @param result  安装结果 true 安装 false 未安装
     */
    public static void reportAppInstallStatus(AppInfo appInfo, boolean result) {
        if (ObjectUtil.isNotNull(appInfo)) {
            if (result) {
                // On success, the PackageInfo is also looked up and passed to AppManager. If the
                // lookup fails, this is only logged and type keeps the install value.
                appInfo.type = "OPT_ACTIVATION_INSTALL";
                try {
                    Context context = AppContext.getContext();
                    PackageInfo info = context.getPackageManager().getPackageInfo(appInfo.pkgName, 0);
                    AppManager.handlePackageInstalled(info);
                } catch (Exception e) {
                    LogUtil.error(TAG, "reportAppInstallStatus: info = "
                            + appInfo + ", error = " + e.getMessage());
                }
            } else {
                // A package not found by the deadline is marked as finished without install
                // handling. A null appInfo is only logged.
                appInfo.type = "OPT_ACTIVATION_FINISH";
            }
        }
        LogUtil.debug(TAG, "reportAppInstallStatus: info = " + appInfo + ", status = " + result);
    }

    /**
     * 获取app扫描的准备时间
     *
     * @param initTime 初始化时长
     * @return 获取准备时间
     */
    private static long getWaitTime(long initTime, boolean empty) {
        long time = 5000;
        // curr is how long ago initTime (lastActive) was. Within 60 s the wait is 5 s. After that,
        // a non-empty queue gives 20 s, and an empty one gives 60, 180 or 420 s depending on the
        // tier. For example, 200 s after activity with an empty queue gives a 180 s sleep.
        long curr = SystemClock.elapsedRealtime() - initTime;
        if (curr > DELAY_420 * CHECK_DELAY) {
            time = empty ? DELAY_420 * 1000 : 20 * 1000;
        } else if (curr > DELAY_180 * CHECK_DELAY) {
            time = empty ? DELAY_180 * 1000 : 20 * 1000;
        } else if (curr > DELAY_60 * CHECK_DELAY) {
            time = empty ? DELAY_60 * 1000 : 20 * 1000;
        }
        return time;
    }


    /**
     * 释放模块
     */
    public static void release() {
        try {
            LogUtil.debug(TAG, "release: status = " + enabled + ", thread = " + scanThread);
            // 关闭开关
            enabled = false;
            scanning = false;
            if (scanThread == null) {
                return;
            }
            scanThread.interrupt();
            // Nulling the reference makes insertApp skip the interrupt until the next start.
            scanThread = null;
        } catch (Exception e) {
            LogUtil.error(TAG, "release: error = " + e.getMessage());
        }
    }

    static String getTag() {
        return TAG;
    }

    /**
     * 启动扫描任务
     */
    private static void startScanTask() {
        // tryAcquire does not block. When three scans are running, the entry stays queued for a
        // later ScanThread pass.
        if (!semaphore.tryAcquire()) {
            return;
        }
        // 新建线程执行扫描APP的任务
        new Thread(AppScanManager::scanApp).start();
    }

    /**
     * 异步扫描队列中的包名，获取是否安装
     */
    private static void scanApp() {
        try {
            // Each task takes exactly one entry. An entry with no package name is dropped, and
            // finally still returns the permit.
            AppInfo appInfo = appQueue.poll();
            if (appInfo == null || appInfo.pkgName == null || appInfo.pkgName.isEmpty()) {
                return;
            }
            Context context = AppContext.getContext();
            long apkScanTime = QuickConfig.getLong(context, "apkScanTime", 600L);
            // apkScanTime is in seconds, with a default of 600, so the default deadline is 600000
            // ms.
            long defaultTimeOut = apkScanTime * CHECK_DELAY;
            long start = SystemClock.elapsedRealtime();
            // The first check runs before the loop, so an already visible package is reported
            // without any sleep.
            boolean status = PackageUtils.getWhitelistedPackageInfo(
                    context, Collections.singletonList(appInfo.pkgName), null);
            while (!status) {
                // 未超时前持续重试
                status = PackageUtils.getWhitelistedPackageInfo(
                        context, Collections.singletonList(appInfo.pkgName), null);
                LogUtil.debug(TAG, "tryScanApp: pkgName = " + appInfo.pkgName + ", status = " + status);
                long now = SystemClock.elapsedRealtime();
                long timeOut = now - start;
                // The deadline is tested after each retry, so the last check made decides the
                // status.
                if (timeOut > defaultTimeOut) {
                    LogUtil.debug(TAG, "tryScanApp(timeOut): pkgName = " + appInfo.pkgName + ", status = " + status);
                    break;
                }
                // 休眠一段时间，再重新尝试
                try {
                    // Example: 500 s into a 600 s deadline, 100 s are left, which gives a 15 s
                    // sleep.
                    Thread.sleep(getScanDelay(defaultTimeOut - timeOut));
                } catch (InterruptedException e) {
                    // An interrupt only shortens this wait, and the retry loop continues.
                    e.printStackTrace();
                }
            }
            reportAppInstallStatus(appInfo, status);
        } catch (Exception e) {
            LogUtil.error(TAG, "tryScanApp: error = " + e.getMessage());
        } finally {
            // 任务完成时释放信号量，允许队列中的下一个任务开始
            semaphore.release();
        }
    }

    /**
     * 应用安装状态扫描线程
     */
    private static class ScanThread extends Thread {
        ScanThread() {
            super("ScanThread");
        }

        @Override
        public void run() {
            // Each pass starts at most one scan. So several queued apps are started one per
            // wake-up, spaced by getWaitTime or cut short by insertApp's interrupt.
            while (enabled) {
                LogUtil.debug(getTag(), "run: daemon = " + currentThread().isDaemon());
                if (MapUtil.isNotEmpty(appQueue)) {
                    if (semaphore.availablePermits() > 0) {
                        startScanTask();
                    }
                }
                try {
                    // Interrupts from insertApp or release end this sleep through the catch below,
                    // which only logs them.
                    long waitTime = getWaitTime(lastActive, appQueue.isEmpty());
                    Thread.sleep(waitTime);
                } catch (Exception e) {
                    LogUtil.debug(getTag(), "run: error = " + e.getMessage());
                }
            }

        }
    }
}
