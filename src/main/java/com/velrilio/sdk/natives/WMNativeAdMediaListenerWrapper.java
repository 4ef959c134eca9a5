/*
 * Tracks playback of one native ad video and forwards start, pause, resume, load, error,
 * completion and progress events to an ad data object that it holds only weakly. State, duration
 * and position sit in atomics shared with a Runnable that a main-looper Handler reposts every
 * progressUpdateInterval while the state is PLAYING. Progress arrives either pushed through
 * onVideoProgressUpdate, after which each tick re-sends the stored position, or read on each tick
 * from a supplied IVideoInfoFormChannel. notifyProgress drops repeats of the same position.
 * destroy stops the polling and releases references, and only its first call does anything.
 */
package com.velrilio.sdk.natives;

import android.os.Handler;
import android.os.Looper;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdDataEvent;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 原生广告视频播放状态与进度回调处理
 */
public class WMNativeAdMediaListenerWrapper {
    /**
     * 视频状态枚举
     */
    public enum PlaybackState {
        IDLE,     // 空闲状态（初始状态或重置后）
        PLAYING,  // 视频正在播放
        PAUSED,   // 视频已暂停
        COMPLETED // 视频已完成播放
    }

    // 默认的进度更新间隔（毫秒）
    public static final int DEFAULT_INTERVAL_MS = 1000;

    // 最小的进度更新间隔（毫秒）
    public static final int MIN_INTERVAL_MS = 500;

    /**
     * The Runnable stops reposting as soon as it reads any state other than PLAYING.
     */
    public final AtomicReference<PlaybackState> state = new AtomicReference<>(PlaybackState.IDLE);
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * A value of -1 means the duration is unknown. scheduleProgressUpdate does nothing while this
     * is zero or less.
     */
    public final AtomicLong videoDuration = new AtomicLong(-1);
    public final AtomicLong currentPosition = new AtomicLong(0);
    public final AtomicLong playStartTime = new AtomicLong(0);
    public final AtomicLong accumulatedTime = new AtomicLong(0);
    public final AtomicLong lastRecordedTime = new AtomicLong(0);
    /**
     * Each notification checks get() for null and quietly skips once the ad data has been
     * collected.
     */
    public WeakReference<WMCustomNativeAdData> dataRef;
    public Handler handler;
    public Runnable progressRunnable;
    public IVideoInfoFormChannel videoInfoChannel;
    public int progressUpdateInterval = DEFAULT_INTERVAL_MS;
    /**
     * Only onVideoProgressUpdate sets this, and nothing here clears it. Once it is true, pause and
     * resume change state, and syncWithChannel re-sends stored values instead of reading the
     * channel.
     */
    public boolean videoProgressReported = false;
    public boolean hasVideoChannel = false;
    // 最近一次回调的播放位置，避免重复回调相同进度
    public long lastNotifiedPosition = -1;
    /**
     * 构造函数，初始化监听器包装器（自有广告视频）
     *
     * @param wmCustomNativeAdData 用于通知视频事件的原生广告数据对象
     */
    public WMNativeAdMediaListenerWrapper(WMCustomNativeAdData wmCustomNativeAdData) {
        initialize(wmCustomNativeAdData);
    }

    public WMNativeAdMediaListenerWrapper(WMCustomNativeAdData wmCustomNativeAdData, IVideoInfoFormChannel videoInfoChannel) {
        setVideoInfoFormChannel(videoInfoChannel);
        initialize(wmCustomNativeAdData);
    }

    /**
     * 销毁当前对象，释放资源
     * 防止内存泄漏，确保资源被正确释放
     */
    public void destroy() {
        // compareAndSet lets only the first call release resources. A tick already queued also
        // sees the flag and returns.
        if (destroyed.compareAndSet(false, true)) {
            // 停止进度更新
            stopProgressUpdates();
            // 清空回调引用
            dataRef.clear();
            // 清理所有handler任务
            handler.removeCallbacksAndMessages(null);
            // 清理引用
            progressRunnable = null;
            videoInfoChannel = null;
        }
    }

    public long getCurrentPosition() {
        return currentPosition.get();
    }

    public long getVideoDuration() {
        return videoDuration.get();
    }

    public boolean isCompleted() {
        return state.get() == PlaybackState.COMPLETED;
    }

    /**
     * 检查当前对象是否已被销毁
     */
    public boolean isDestroyed() {
        return destroyed.get();
    }

    public boolean isPaused() {
        return state.get() == PlaybackState.PAUSED;
    }

    public boolean isPlaying() {
        return state.get() == PlaybackState.PLAYING;
    }

    public void onVideoCompleted() {
        // This guard means repeated completion calls, whether from the player or from
        // syncWithChannel, notify only once.
        if (state.get() != PlaybackState.COMPLETED) {
            // 更新状态
            state.set(PlaybackState.COMPLETED);
            // 停止进度更新
            stopProgressUpdates();
            // 检查当前进度是否已经是最终进度
            if (currentPosition.get() != videoDuration.get()) {
                // Snaps the position to the end and sends it first. Example: position 14800 with
                // duration 15000 reports 15000, then completion.
                currentPosition.set(videoDuration.get());
                notifyProgress(currentPosition.get(), videoDuration.get());
            }

            WMCustomNativeAdDataEvent eventManager = dataRef.get();
            if (eventManager != null) {
                eventManager.callNativeAdVideoCompleted();
            }
        }
    }

    /**
     * 回调视频播放错误通知
     */
    public void onVideoError(WMAdapterError error) {
        WMCustomNativeAdDataEvent eventManager = dataRef.get();
        if (eventManager != null) {
            eventManager.callNativeAdVideoError(error);
        }
        // State falls to IDLE, so the next onVideoStart clears position and duration.
        state.set(PlaybackState.IDLE);
        // 停止进度更新
        stopProgressUpdates();
    }

    /**
     * 回调视频加载完成通知
     */
    public void onVideoLoad() {
        WMCustomNativeAdDataEvent eventManager = dataRef.get();
        if (eventManager != null) {
            eventManager.callNativeAdVideoLoad();
        }
    }

    /**
     * 回调视频暂停通知
     */
    public void onVideoPause() {
        WMCustomNativeAdDataEvent eventManager = dataRef.get();
        if (eventManager != null) {
            eventManager.callNativeAdVideoPause();
        }
        // 如果是自有视频
        if (!(videoProgressReported || hasVideoChannel)) {
            return;
        }

        state.set(PlaybackState.PAUSED);
        stopProgressUpdates();
    }

    public void onVideoProgressUpdate(long current, long total) {
        // A first or changed total restarts polling; for example, 15000 replaces -1. post queues
        // the Runnable, so it sees the PLAYING state set below when it runs.
        boolean durationChanged = videoDuration.get() != total;
        if (durationChanged) {
            videoDuration.set(total);
            scheduleProgressUpdate();
        }
        currentPosition.set(current);
        state.set(PlaybackState.PLAYING);
        videoProgressReported = true;
    }

    /**
     * 回调视频恢复播放通知
     */
    public void onVideoResume() {
        WMCustomNativeAdDataEvent eventManager = dataRef.get();
        if (eventManager != null) {
            eventManager.callNativeAdVideoResume();
        }

        // 如果是自有视频
        if (!(videoProgressReported || hasVideoChannel)) {
            return;
        }

        state.set(PlaybackState.PLAYING);
        scheduleProgressUpdate();
    }

    /**
     * 回调视频开始播放通知
     */
    public void onVideoStart(long duration) {
        PlaybackState currentState = state.get();

        // currentState is read before the reset, so the branches below still act on the earlier
        // state. A start while PAUSED or PLAYING keeps the position.
        if (currentState == PlaybackState.IDLE || currentState == PlaybackState.COMPLETED) {
            resetState();
        }
        videoDuration.set(duration);
        WMCustomNativeAdDataEvent eventManager = dataRef.get();
        if (eventManager != null) {
            eventManager.callNativeAdVideoStart();
        }

        // 避免重复计时，并且只处理自有视频的情况
        if (!videoProgressReported && !hasVideoChannel) {
            // A second start while already PLAYING does not restart timing.
            if (currentState != PlaybackState.PLAYING) {
                if (currentState == PlaybackState.PAUSED) {
                    // 从暂停恢复
                    onVideoResume();

                } else {
                    state.set(PlaybackState.PLAYING);
                    playStartTime.set(System.currentTimeMillis());
                    scheduleProgressUpdate();
                }
            }
            return;
        }
        state.set(PlaybackState.PLAYING);
        scheduleProgressUpdate();
    }

    /**
     * 根据是否有实现IVideoInfoFormChannel设置是否有视频渠道,
     * 自有视频或外部视频
     */
    public void setVideoInfoFormChannel(IVideoInfoFormChannel videoInfoChannel) {
        this.videoInfoChannel = videoInfoChannel;
        this.hasVideoChannel = videoInfoChannel != null;
    }

    /**
     * 设置视频进度更新间隔
     *
     * @param intervalMs 更新间隔（毫秒）
     */
    public void setVideoProgressUpdateInterval(int intervalMs) {
        // 确保间隔不小于最小值
        if (intervalMs <= MIN_INTERVAL_MS) {
            this.progressUpdateInterval = MIN_INTERVAL_MS;
        } else {
            this.progressUpdateInterval = intervalMs;
        }
    }

    /**
     * 初始化监听器包装器
     *
     * @param wmCustomNativeAdData 用于通知视频事件的原生广告数据对象
     */
    public final void initialize(WMCustomNativeAdData wmCustomNativeAdData) {
        this.dataRef = new WeakReference<>(wmCustomNativeAdData);
        // The main looper makes the Runnable and everything it calls run on the main thread,
        // whichever thread scheduled it.
        this.handler = new Handler(Looper.getMainLooper());
        createProgressRunnable();
    }

    /**
     * 重置状态
     */
    public final void resetState() {
        currentPosition.set(0);
        accumulatedTime.set(0);
        lastRecordedTime.set(0);
        state.set(PlaybackState.IDLE);
        videoDuration.set(-1);
    }

    /**
     * 安排下一次进度更新
     */
    public final void scheduleProgressUpdate() {
        // 确保只在有效视频播放时调度更新
        if (videoDuration.get() <= 0) {
            return;
        }
        // 先停止之前的更新
        handler.removeCallbacks(progressRunnable);
        // 立即开始新的进度更新
        handler.post(progressRunnable);
    }

    /**
     * 停止进度更新
     */
    public final void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * 从视频通道同步信息
     */
    public final void syncWithChannel() {
        PlaybackState currentState = state.get();
        // 如果是自有视频，直接使用之前计算的进度
        if (videoProgressReported) {
            // notifyProgress drops this if the position has not moved since the last send.
            notifyProgress(currentPosition.get(), videoDuration.get());
            return;
        }
        // 外部视频同步逻辑
        long duration = videoDuration.get();
        IVideoInfoFormChannel channel = this.videoInfoChannel;
        if (channel != null) {
            // 获取视频总时长
            long channelDuration = channel.getVideoDuration();
            // Non-positive channel values are ignored, so the last known duration stays in place.
            if (channelDuration > 0) {
                videoDuration.set(channelDuration);
                duration = channelDuration;
            }
            // 获取当前播放进度
            long progress = channel.getVideoProgress();
            if (progress >= 0) {
                currentPosition.set(progress);

                notifyProgress(progress, duration);
                // 检查是否已完成
                if (progress >= duration) {
                    onVideoCompleted();
                }
            }
        }
    }

    /**
     * 创建进度计时器的可运行对象
     */
    public final void createProgressRunnable() {
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (destroyed.get()) {
                    return;
                }
                PlaybackState currentState = state.get();
                if (currentState != PlaybackState.PLAYING) {
                    // 如果不再播放状态，停止计时器
                    return;
                }
                // 从视频通道同步信息
                syncWithChannel();
                // 继续下一次更新
                if (currentState == PlaybackState.PLAYING) {
                    // Self-reposting keeps polling at the current interval until the state leaves
                    // PLAYING, the callbacks are removed, or destroy runs.
                    handler.postDelayed(this, progressUpdateInterval);
                }
            }
        };
    }

    /**
     * 向观察者发送播放进度通知
     *
     * @param position 当前播放位置（毫秒）
     * @param duration 总时长（毫秒）
     */
    public final void notifyProgress(long position, long duration) {
        WMCustomNativeAdDataEvent eventManager = dataRef.get();
        // Example: two ticks at 3000 ms produce one callback.
        if (eventManager != null && position != this.lastNotifiedPosition) {
            this.lastNotifiedPosition = position;
            eventManager.callNativeAdVideoProgressUpdate(position, duration);
        }
    }

    /**
     * 视频信息渠道接口
     */
    public interface IVideoInfoFormChannel {
        /**
         * 获取视频总时长（毫秒）
         *
         * @return 视频总时长
         */
        long getVideoDuration();

        /**
         * 获取当前播放进度（毫秒）
         *
         * @return 当前播放进度
         */
        long getVideoProgress();
    }
}
