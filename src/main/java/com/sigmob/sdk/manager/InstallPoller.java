/*
 * Watches for a package to become installed or updated after an installer is launched.
 * createSession snapshots the package's current state and both clock readings, and startPolling
 * registers one PollTask per package in the static map guarded by LOCK, then posts it on a
 * background IO handler. Each run compares fresh package info against the snapshot and reschedules
 * itself until a change fires the listener or the configured timeout ends the task. pollAll makes
 * every registered task reschedule or expire right away.
 */
package com.sigmob.sdk.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.obbezo.sdk.common.ThreadPool.ThreadPoolFactory;
import com.sigmob.sdk.base.SdkSettings;
import com.sigmob.sdk.base.utils.LogUtil;
import com.sigmob.sdk.base.utils.PackageUtils;
import com.sigmob.sdk.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InstallPoller {

    private static final String TAG = InstallPoller.class.getSimpleName();
    private static final Object LOCK = new Object();
    /**
     * Keyed by package name; a task counts as live only while it is the stored value for its
     * package, compared by identity under LOCK.
     */
    private static final Map<String, PollTask> pollTasks = new HashMap<>();

    private InstallPoller() {

    }

    public static InstallSession createSession(Context context, PackageInfo apkPackageInfo) {
        if (context == null || apkPackageInfo == null || StringUtil.isEmpty(apkPackageInfo.packageName)) {
            return null;
        }

        // A null result is recorded by InstallSession as the package not being installed yet.
        PackageInfo initPackageInfo = PackageUtils.getPackageInfo(context, apkPackageInfo.packageName);
        return new InstallSession(apkPackageInfo, initPackageInfo, SystemClock.elapsedRealtime(), System.currentTimeMillis());
    }

    public static void pollAll() {
        List<PollTask> tasks;
        synchronized (LOCK) {
            // The values are copied under the lock so dispatchPoll runs without holding it, and
            // unregisterTask calls from other threads cannot change the map during iteration.
            tasks = new ArrayList<>(pollTasks.values());
        }

        for (PollTask task : tasks) {
            task.dispatchPoll();
        }
    }

    public static void startPolling(Context context, InstallSession session, InstallListener listener) {
        if (context == null || session == null || listener == null || StringUtil.isEmpty(session.packageName)) {
            return;
        }

        if (SdkSettings.getInstance().isInstallPollDisabled()) {
            return;
        }

        // The task keeps this context until it finishes, so the application context is stored
        // rather than the caller's.
        Context appContext = context.getApplicationContext();
        PollTask task = new PollTask(appContext, session, listener);
        // only one poll task per package at a time
        if (registerTask(session.packageName, task)) {
            // When a task already exists for the package, this call is dropped and its listener is
            // never called.
            task.schedule();
        }
    }

    /**
     * Returns -1 for a missing package, so a snapshot of an uninstalled app holds version code -1.
     */
    private static long getVersionCode(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo.getLongVersionCode();
        }
        return packageInfo.versionCode;
    }

    // true when the package is newly installed, its version changed, or it was updated after the installer launched
    private static boolean isInstallChanged(InstallSession session, boolean installed, PackageInfo currentPackageInfo) {
        if (session == null || !installed || currentPackageInfo == null) {
            return false;
        }

        long currentVersionCode = getVersionCode(currentPackageInfo);
        if (!session.installed) {
            return true;
        }

        if (currentVersionCode != session.versionCode) {
            return true;
        }

        // With an unchanged version code, the update time must be past the snapshot and no earlier
        // than launch: installTime 1000, launch 5000, lastUpdateTime 6000 gives true, while 3000
        // gives false.
        return currentPackageInfo.lastUpdateTime > session.installTime
                && currentPackageInfo.lastUpdateTime >= session.launchWallTime;
    }

    private static boolean registerTask(String packageName, PollTask task) {
        synchronized (LOCK) {
            if (pollTasks.containsKey(packageName)) {
                return false;
            }
            pollTasks.put(packageName, task);
            return true;
        }
    }

    private static void unregisterTask(String packageName, PollTask task) {
        synchronized (LOCK) {
            // The identity check keeps a finished task from removing a newer task registered for
            // the same package.
            if (pollTasks.get(packageName) == task) {
                pollTasks.remove(packageName);
            }
        }
    }

    private static boolean isRegistered(String packageName, PollTask task) {
        synchronized (LOCK) {
            return pollTasks.get(packageName) == task;
        }
    }

    public interface InstallListener {
        void onInstallCompleted(PackageInfo packageInfo);
    }

    public static final class InstallSession {
        private final String packageName;
        private final boolean installed;
        private final long versionCode;
        private final long installTime;
        private final long targetVersionCode;
        /**
         * pollStartTime uses elapsedRealtime for interval and timeout math, while launchWallTime
         * is wall-clock milliseconds so it can be compared with lastUpdateTime.
         */
        private final long pollStartTime;
        private final long launchWallTime;

        private InstallSession(PackageInfo apkPackageInfo, PackageInfo initPackageInfo, long pollStartTime, long launchWallTime) {
            this.packageName = apkPackageInfo.packageName;
            this.installed = initPackageInfo != null;
            this.versionCode = InstallPoller.getVersionCode(initPackageInfo);
            this.installTime = initPackageInfo == null ? 0 : initPackageInfo.lastUpdateTime;
            this.targetVersionCode = InstallPoller.getVersionCode(apkPackageInfo);
            this.pollStartTime = pollStartTime;
            this.launchWallTime = launchWallTime;
        }
    }

    static String getTag() {
        return TAG;
    }

    private static final class PollTask implements Runnable {
        private final Context context;
        private final InstallSession session;
        private final InstallListener listener;
        private final Handler handler;
        private long lastCheckTime;
        private boolean finished;

        private PollTask(Context context, InstallSession session, InstallListener listener) {
            this.context = context;
            this.session = session;
            this.listener = listener;
            // Both run and checkOnce are posted to this handler.
            this.handler = ThreadPoolFactory.BackgroundThreadPool.getInstance().getIOHandler();
            this.lastCheckTime = session.pollStartTime;
        }

        private void schedule() {
            long now = SystemClock.elapsedRealtime();
            long poll_interval_millis = 1000L * SdkSettings.getInstance().getInstallPollInterval();
            long timeout_millis = 1000L * SdkSettings.getInstance().getInstallPollTimeout();
            // With interval 5 s, timeout 60 s, pollStartTime 0, lastCheckTime 55000 and now 58000,
            // delay is 2000 and timeoutRemaining 2000. The last run therefore lands at the timeout
            // and expires. A negative remainder leaves the delay as is.
            long delay = Math.max(0, lastCheckTime + poll_interval_millis - now);
            long timeoutRemaining = session.pollStartTime + timeout_millis - now;
            if (timeoutRemaining >= 0) {
                delay = Math.min(delay, timeoutRemaining);
            }
            handler.postDelayed(this, delay);
        }

        private void dispatchPoll() {
            // checkOnce only drops the pending run and reschedules it relative to lastCheckTime,
            // or finishes an expired task; it does not query the package itself.
            handler.post(this::checkOnce);
        }

        private boolean isActive() {
            return !finished && isRegistered(session.packageName, this);
        }

        private boolean isExpired() {
            // Turning the setting off mid-poll ends the task on its next run.
            if (SdkSettings.getInstance().isInstallPollDisabled()) {
                return true;
            }
            long timeout_millis = 1000L * SdkSettings.getInstance().getInstallPollTimeout();
            return SystemClock.elapsedRealtime() - session.pollStartTime >= timeout_millis;
        }

        private void finish() {
            // finish is idempotent, so repeated calls from expiry and completion do nothing
            // further.
            if (finished) {
                return;
            }
            finished = true;
            handler.removeCallbacks(this);
            unregisterTask(session.packageName, this);
        }

        private void checkOnce() {
            if (finished) {
                return;
            }

            handler.removeCallbacks(this);

            if (isExpired()) {
                finish();
                return;
            }

            schedule();
        }

        @Override
        public void run() {
            // A finished or replaced task returns without scheduling, which ends its chain of
            // posts.
            if (!isActive()) {
                return;
            }

            if (isExpired()) {
                finish();
                return;
            }

            // Set before the check so the next delay counts from this attempt even if the check
            // throws.
            lastCheckTime = SystemClock.elapsedRealtime();

            try {
                boolean installed = PackageUtils.isInstalled(context, session.packageName);
                PackageInfo packageInfo = PackageUtils.getPackageInfo(context, session.packageName);
                if (InstallPoller.isInstallChanged(session, installed, packageInfo)) {
                    // Finishing before notifying unregisters the task first, so a listener that
                    // calls startPolling for the same package can register a new one.
                    finish();
                    listener.onInstallCompleted(packageInfo);
                    return;
                }
            } catch (Throwable e) {
                // Errors are only logged, and polling continues on the normal schedule.
                LogUtil.error(InstallPoller.getTag(), "poll install status error: " + e.getMessage());
            }

            schedule();
        }
    }
}
