/*
 * Checks whether enough time has passed since a stored pause time and, if so, runs one load on a
 * worker-thread handler, then releases it after a configured delay. checkInterval picks the stored
 * time by mode, and scheduleIfExpired creates the loader and posts message 1. Message 1 starts
 * loading and schedules message 2, and message 2 releases the loader and saves state. The loader
 * field is shared by these steps and by the load callback, and it is null when preparation failed.
 */
package com.lorradex.timer;

import android.os.Message;

import com.lorradex.annotation.Keep;
import com.lorradex.app.AppContext;
import com.lorradex.remote.Executors2;
import com.lorradex.settings.PauseTimeStore;
import com.lorradex.storage.Loader;
import com.lorradex.storage.WorkerThread;
import com.lorradex.thread.LooperHandler;
import com.lorradex.tracker.ActivityTracker;

import org.json.JSONObject;

/**
 * 定时器：距保存时间超过默认间隔时创建加载器并开始加载，延迟一段时间后释放
 */
@Keep({0, 1, 527, 26})
public class PeriodicTimer extends LogLevelDefaults implements Executors2.HandlerFactory {

    public Loader loader;

    // The handler runs on WorkerThread's looper, so handleMessage executes there rather than on
    // the caller's thread.
    public final LooperHandler handler = new LooperHandler(WorkerThread.getInstance().getLooper(), this);

    // Static accessors let the anonymous load callback reach the handler and loader fields.
    public static LooperHandler getHandler(PeriodicTimer timer) {
        return timer.handler;
    }

    public static Loader getLoader(PeriodicTimer timer) {
        return timer.loader;
    }

    /**
     * 按模式选择保存的时间并检查是否超时
     */
    public void checkInterval(JSONObject config, int mode) {
        final long defaultPauseTime = getDefaultInterval(mode);
        // A mode that matches neither man nor fcmS checks nothing and schedules nothing.
        if (man(mode)) {
            scheduleIfExpired(config, PauseTimeStore.getInstance().getManPauseTime(), defaultPauseTime);
        } else if (fcmS(mode)) {
            scheduleIfExpired(config, PauseTimeStore.getInstance().getFcmSPauseTime(), defaultPauseTime);
        }
    }

    /**
     * 距保存时间超过默认间隔时创建加载器并发送开始消息
     */
    private void scheduleIfExpired(JSONObject config, long savedPauseTime, long defaultPauseTime) {
        final long now = System.currentTimeMillis();
        // Despite its name, this is the time elapsed since the saved pause. For example, saved
        // 1000, now 5000 and default 3000 give 4000 > 3000, so a load is scheduled.
        final long remaining = now - savedPauseTime;
        if (remaining > defaultPauseTime) {
            loader = createLoader();
            // Clearing queued messages first drops any earlier start or pending release, so only
            // one cycle is queued.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 创建加载器
     */
    private Loader createLoader() {
        Loader l = new Loader(AppContext.getContext(), 1, ActivityTracker.getInstance().getTopActivity());
        // When prepare fails, state 0 is saved, the loader is released and null is returned.
        // Message 1 is still posted but then returns without loading.
        if (!l.prepare(0)) {
            saveState(0, System.currentTimeMillis(), 0L);
            l.release(0);
            l = null;
        }
        return l;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (loader == null) {
                    return;
                }
                loader.load(new Loader.Callback() {
                    @Override
                    public void onFinish() {
                        // On finish, state 1 is saved and the queued messages, including the
                        // delayed message 2, are removed, so case 2 does not also run.
                        saveState(1, System.currentTimeMillis(), 0L);
                        if (getHandler(PeriodicTimer.this) != null) {
                            getHandler(PeriodicTimer.this).removeCallbacksAndMessages(null);
                        }
                        if (getLoader(PeriodicTimer.this) != null) {
                            getLoader(PeriodicTimer.this).release(0);
                        }
                    }
                });
                JSONObject configJson = AppContext.getSettings().getTimerConfig();
                // The release is queued whether or not the load finishes first. If the delay
                // elapses before onFinish, case 2 releases the loader.
                handler.sendEmptyMessageDelayed(2, getDelay(configJson));
                break;
            case 2:
                if (loader != null) {
                    loader.release(0);
                }
                // State 3 records zero as the second value and the current time as the third.
                saveState(3, 0L, System.currentTimeMillis());
                break;
            default:
                break;
        }
    }
}
