/*
 * A single shared monitor runs a frame sampler only while page sessions or a periodic check need
 * it, and every sampled frame goes into a recorder whose time slices are then analyzed. Entering a
 * matching page opens a session keyed by page name with a PRE_SHOW record built from the latest
 * window. Resuming schedules up to a configured number of SHOW_Wn windows, and stopping cancels
 * them and later appends a DESTROY record before reporting the session. A separate
 * self-rescheduling check analyzes the frames since its previous run, keeps the last positive peak
 * level and may report it. Sessions are also flushed when replaced, expired or over the limit.
 */
package com.lorradex.jank;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.core.FeatureFlags;
import com.lorradex.core.TaskExecutor;
import com.lorradex.config.ConfigManager;
import com.lorradex.config.PerfConfig;
import com.app.storage.Logger2;
import com.lorradex.report.JankReporter;
import com.lorradex.target.CpuTarget;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卡顿监控调度器。
 * 周期自检按周期分析帧并上报；特性页会话产生 PRE_SHOW/SHOW_Wn/DESTROY 记录。
 */
@Keep({0, 1, 576, 5})
public final class JankMonitor {

    // Created eagerly, and with the private constructor below it is the only instance.
    public static final JankMonitor INSTANCE = new JankMonitor();

    public static JankMonitor getInstance() {
        return INSTANCE;
    }

    // Per-page state: records collects the PRE_SHOW, SHOW_Wn and DESTROY JSON records, and the
    // three frame counts are the baseline handed to every session analysis.
    @Keep({0, 1, 576, 138})
    public static final class Session {
        public final CpuTarget pageInfo;
        public JSONArray records;
        public boolean preShown;
        // True when PRE_SHOW found no jank; the first SHOW window with a positive peak then
        // becomes the baseline and clears this flag.
        public boolean pendingShow;

        public int jankFrames;
        public int stutterFrames;
        public int totalFrames;

        public long lastWindowEnd;   //上次采集窗口的结束时间
        // Compared with the configured expire time in evictExpiredSessions.
        public final long createdAt;
        // Non-null only while SHOW windows are scheduled; the running task compares itself with
        // this field, so a cancelled or replaced task exits.
        public Runnable frameTask;
        public int frameCount;
        public long startTime;
        public long endTime;
        // Set once by onPageStop; it blocks further SHOW windows and rescheduling on resume.
        public boolean ended;

        public Session(CpuTarget pageInfo, PerfConfig config) {
            this.pageInfo = pageInfo;
            this.records = new JSONArray();
            this.createdAt = System.currentTimeMillis();
        }
    }

    // Insertion order lets evictOverflowSessions remove the oldest entry first; a re-entered page
    // is removed and put again, so it moves to the end.
    public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    public final FrameRecorder frameRecorder = new FrameRecorder();
    public final FrameSampler frameSampler = new FrameSampler(new FrameSampler.Listener() {
        @Override
        public void onFrame(FrameSample sample) {
            //采样到的帧交给记录器
            frameRecorder.record(sample);
        }
    });

    // observing means the periodic check is wanted, started means the sampler runs, and a
    // jankLevel of -1 means no positive level is stored.
    public volatile boolean observing;
    public volatile boolean started;
    public volatile int jankLevel = -1;

    // The live periodic runnable; null means no check chain is active, and stopIfIdle treats it as
    // one reason to keep sampling.
    public Runnable pendingCheck;
    public long lastCheckTime;

    private JankMonitor() {
    }

    /**
     * 返回最近一次的卡顿等级；监控未开启时重置并返回 -1。
     */
    public int getJankLevel() {
        // The check runs on every call, so disabling the monitor also clears the stored level, and
        // after re-enabling it stays -1 until a new positive result.
        if (!isMonitorEnabled(ConfigManager.getInstance().getConfig())) {
            resetJankLevel();
            return -1;
        }

        return jankLevel < 0 ? -1 : jankLevel;
    }

    /**
     * 进页（PRE_SHOW）：取最近一个窗口的快照，并开启监控；仅特性页落档。
     */
    public void onPageEnter(final CpuTarget target) {
        if (target == null) {
            return;
        }

        if (TextUtils.isEmpty(target.getName())) {
            return;
        }

        PerfConfig config = ConfigManager.getInstance().getConfig();

        // The gate is checked here and again inside the task because the config may change before
        // the task runs.
        if (!config.isEnabled() || !FeatureFlags.matchesTarget(target.getName(), config.getTargets())) {
            //非特性页：不落档、不开监控
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PerfConfig config = ConfigManager.getInstance().getConfig();
                if (!config.isEnabled() || !FeatureFlags.matchesTarget(target.getName(), config.getTargets())) {
                    return;
                }

                // Expired sessions are removed first so they are not counted against the session
                // limit in beginSession.
                evictExpiredSessions(config);
                Session session = beginSession(target, config);
                startMonitor();

                long now = System.currentTimeMillis();
                // The window ends now and spans one interval, e.g. with an interval of 1000 ms it
                // covers frames from now-1000 to now.
                long windowStart = now - config.getWindowIntervalMs();
                JankResult result = analyzeWindow(windowStart, now, config, 0, false);

                // A positive peak marks the page as pre-shown; otherwise pendingShow lets a later
                // janky SHOW window set the baseline.
                session.preShown = result.getPeakLevel() > 0;
                session.pendingShow = !session.preShown;
                session.jankFrames = result.getJankFrames();
                session.stutterFrames = result.getStutterFrames();
                session.totalFrames = result.getTotalFrames();
                // Used as the record time if the session is flushed before any SHOW window runs;
                // scheduleFrames resets it on resume.
                session.lastWindowEnd = now;

                session.records.put(result.toRecord("PRE_SHOW", session.preShown));
                session.records.length();
            }
        });
    }

    /**
     * 返回可见（RESUME）：重新开启监控。未经通道特性门控，差异化下非特性页不会产生记录。
     */
    public void onPageResume(final String pageKey) {
        if (TextUtils.isEmpty(pageKey)) {
            return;
        }

        if (!ConfigManager.getInstance().getConfig().isEnabled()) {
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PerfConfig config = ConfigManager.getInstance().getConfig();
                if (!config.isEnabled()) {
                    return;
                }

                Session session = sessions.get(pageKey);
                if (session == null || session.ended) {
                    return;
                }

                startMonitor();
                // A null task means no window chain is pending, so repeated resumes do not start a
                // second chain; after the window limit is reached the task is cleared, and a later
                // resume starts again from SHOW_W1.
                if (session.frameTask == null) {
                    scheduleFrames(session, config);
                }
            }
        });
    }

    /**
     * 离开（STOP）：不再继续 SHOW，延迟后一次性采集分析为 DESTROY 并下发。
     */
    public void onPageStop(final String pageKey) {
        if (TextUtils.isEmpty(pageKey)) {
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final PerfConfig config = ConfigManager.getInstance().getConfig();
                final Session session = sessions.get(pageKey);
                if (session == null || session.ended) {
                    return;
                }

                // Marking the session ended before the delay makes a repeated stop return early
                // and stops pending frame runs.
                session.ended = true;
                cancelFrameTask(session);

                long now = System.currentTimeMillis();
                session.endTime = now;

                // When disabled the session is dropped without a DESTROY record or report.
                if (!config.isEnabled()) {
                    // A newer session put under the same key during this time is left in place.
                    if (sessions.get(pageKey) == session) {
                        sessions.remove(pageKey);
                        stopIfIdle();
                    }
                    return;
                }

                // The DESTROY window starts at endTime and spans one interval, so the delay is at
                // least that long, e.g. a report delay of 500 and an interval of 1000 give 1000
                // ms.
                long delay = Math.max(config.getReportDelayMs(), config.getWindowIntervalMs());
                TaskExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PerfConfig config = ConfigManager.getInstance().getConfig();
                            if (!config.isEnabled()) {
                                return;
                            }

                            // Empty records mean the session was already flushed, since
                            // flushSession replaces them with a new array.
                            if (session.records.length() == 0) {
                                return;
                            }

                            writeSessionEnd(session, config, session.endTime);
                        } finally {
                            if (sessions.get(pageKey) == session) {
                                sessions.remove(pageKey);
                                stopIfIdle();
                            }
                        }
                    }
                }, delay);
            }
        });
    }

    /**
     * 启动后周期自检：每个周期分析上一周期的帧，结果大于 0 且当前桶开启时上报一条。
     */
    public void startObserving() {
        PerfConfig config = ConfigManager.getInstance().getConfig();

        //jank_cycle_observe：当前桶/对照桶
        final boolean heartCurrent = FeatureFlags.matchesFlag("jank_cycle_observe", config.getTargets());
        // Flag matches in the targets decide reporting below; a match in the excludes only keeps
        // the check active.
        final boolean heartOther = FeatureFlags.matchesFlag("jank_cycle_observe", config.getExcludes());

        if (observing || !FeatureFlags.isCycleObserveActive(config.isCpuObserveEnabled(), heartCurrent, heartOther)) {
            return;
        }

        // Set before posting so that repeated calls post only one start task.
        observing = true;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PerfConfig config = ConfigManager.getInstance().getConfig();

                boolean heartCurrent = FeatureFlags.matchesFlag("jank_cycle_observe", config.getTargets());
                boolean heartOther = FeatureFlags.matchesFlag("jank_cycle_observe", config.getExcludes());
                // Rechecked inside the task; clearing observing lets a later startObserving try
                // again.
                if (!FeatureFlags.isCycleObserveActive(config.isCpuObserveEnabled(), heartCurrent, heartOther)) {
                    observing = false;
                    return;

                }

                // An existing chain keeps running, so only one is active at a time.
                if (pendingCheck != null) {
                    return;
                }

                startMonitor();
                // The first cycle analyzes frames from this moment onward.
                lastCheckTime = System.currentTimeMillis();
                //自链 Runnable，stopObserving 可通过 pendingCheck 取消
                pendingCheck = new Runnable() {
                    @Override
                    public void run() {
                        // A runnable that stopObserving has cancelled or replaced stops here
                        // without rescheduling.
                        if (pendingCheck != this || !observing) {
                            return;
                        }

                        PerfConfig config = ConfigManager.getInstance().getConfig();
                        boolean heartCurrent = FeatureFlags.matchesFlag("jank_cycle_observe", config.getTargets());
                        boolean heartOther = FeatureFlags.matchesFlag("jank_cycle_observe", config.getExcludes());
                        if (!FeatureFlags.isCycleObserveActive(config.isCpuObserveEnabled(), heartCurrent, heartOther)) {
                            pendingCheck = null;
                            observing = false;
                            stopIfIdle();
                            return;
                        }

                        try {
                            long now = System.currentTimeMillis();
                            // Each cycle covers the frames since the previous cycle, e.g. with a
                            // sample interval of 5000 ms roughly the last five seconds.
                            List<FrameSample> samples = frameRecorder.getSamples(lastCheckTime, now);

                            lastCheckTime = now;

                            JankResult result = JankAnalyzer.analyze(samples, config.getJankThreshold(), 0, false, now);

                            recordJankResult(result);

                            // Only the current bucket reports; the other bucket still updates
                            // jankLevel through recordJankResult.
                            if (heartCurrent && result.getPeakLevel() > 0) {
                                JSONObject heart = result.toHeartRecord();
                                JankReporter.report(heart);

                                samples.size();
                            } else {
                                samples.size();
                            }
                        } catch (Throwable t) {
                            Logger2.error("PerfMonitor_JankMonitor","jank_cycle_observe err: " + t.getMessage());
                        }

                        if (pendingCheck == this) {
                            TaskExecutor.schedule(this, config.getSampleIntervalMs());
                        }
                    }
                };

                TaskExecutor.execute(pendingCheck);
            }
        });
    }

    // Clearing observing at once makes a queued check exit on its next run; cancelling and
    // clearing pendingCheck happen in the posted task, and the sampler then stops if no sessions
    // remain.
    public void stopObserving() {
        observing = false;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (pendingCheck != null) {
                    TaskExecutor.cancel(pendingCheck);

                    pendingCheck = null;
                }

                stopIfIdle();
            }
        });
    }

    /**
     * 有会话或后台心跳在跑时才开采样，否则停，由调用方决定何时开。
     */
    private void startMonitor() {
        // Repeated calls do not start the sampler twice.
        if (started) {
            return;
        }

        started = true;

        frameSampler.start();
    }

    private void stopIfIdle() {
        if (!started) {
            return;
        }

        // The sampler keeps running while either a check chain or any session exists.
        if (pendingCheck == null && sessions.isEmpty()) {
            started = false;

            frameSampler.stop();
        }
    }

    private Session beginSession(CpuTarget target, PerfConfig config) {
        // A page entered again flushes its old session first so its records are reported before
        // being replaced.
        Session oldSession = sessions.get(target.getName());
        if (oldSession != null) {
            flushSession(oldSession, config);

            sessions.remove(target.getName());
        }

        // Runs after the old entry is removed, so only other sessions count toward the limit.
        evictOverflowSessions(config);

        Session session = new Session(target, config);
        sessions.put(target.getName(), session);

        return session;
    }

    private void evictExpiredSessions(PerfConfig config) {
        if (sessions.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        long ttl = config.getExpireMs();

        Iterator<Map.Entry<String, Session>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Session> entry = it.next();
            Session session = entry.getValue();

            // E.g. with an expire time of 60000 ms, a session created 61000 ms ago is flushed and
            // removed.
            if (now - session.createdAt > ttl) {
                flushSession(session, config);

                it.remove();

                entry.getKey();
            }
        }

        stopIfIdle();
    }

    private void evictOverflowSessions(PerfConfig config) {
        int maxSessions = config.getMaxSessions();

        // Using >= makes room for one new entry, e.g. a limit of 3 with 3 entries evicts the
        // oldest; a limit of 0 or less empties the map and then the iterator check ends the loop.
        while (sessions.size() >= maxSessions) {
            Iterator<Map.Entry<String, Session>> it = sessions.entrySet().iterator();
            if (!it.hasNext()) {
                break;
            }

            Map.Entry<String, Session> entry = it.next();

            flushSession(entry.getValue(), config);

            it.remove();

            entry.getKey();
        }

        stopIfIdle();
    }

    /**
     * 会话被覆盖、超时或超量淘汰时兜底落档。
     */
    private void flushSession(Session session, PerfConfig config) {
        // Empty records mean there is nothing to report or the session was flushed before.
        if (session == null || session.records.length() == 0) {
            return;
        }

        try {
            cancelFrameTask(session);
            // Uses the end of the last analyzed window as the record time, not the current time.
            writeSessionEnd(session, config, session.lastWindowEnd);
        } catch (Throwable t) {
            Logger2.error("PerfMonitor_JankMonitor","flushOldJankSession err: " + t.getMessage());
        } finally {
            // Resetting in finally makes a later DESTROY attempt for this session see empty
            // records and skip it.
            session.records = new JSONArray();
        }
    }

    private void writeSessionEnd(Session session, PerfConfig config, long recordTime) {
        // E.g. with recordTime 10000 and an interval of 1000, the DESTROY record analyzes frames
        // from 10000 to 11000.
        JankResult result = analyzeSession(recordTime, recordTime + config.getWindowIntervalMs(), config, session, true);
        session.records.put(result.toRecord("DESTROY", session.preShown));
        JankReporter.reportSession(session.pageInfo, session.records);
    }

    private void scheduleFrames(final Session session, final PerfConfig config) {
        final int maxFrames = config.getWindowCount();
        // Captured once per chain; later runs reread the config only to check whether it is
        // enabled.
        final int frameIntervalMs = config.getWindowIntervalMs();
        session.frameCount = 0;
        session.startTime = System.currentTimeMillis();
        session.lastWindowEnd = session.startTime;

        session.frameTask = new Runnable() {
            @Override
            public void run() {
                if (session.frameTask != this || session.ended) {
                    return;
                }

                PerfConfig config = ConfigManager.getInstance().getConfig();
                if (!config.isEnabled()) {
                    cancelFrameTask(session);
                    return;
                }

                session.frameCount++;

                int frame = session.frameCount;
                // Window ends come from the start time, not the clock, e.g. start 0, interval 1000
                // and frame 3 give 3000, and the window runs from the previous end 2000 to 3000.
                long recordTime = session.startTime + (long) frame * frameIntervalMs;
                JankResult result = analyzeSession(session.lastWindowEnd, recordTime, config, session, true);
                session.lastWindowEnd = recordTime;

                boolean wasPreShown = session.preShown;
                // The first janky window after an unjanky PRE_SHOW replaces the baseline counts
                // and marks the session pre-shown, while its own record is still written as not
                // pre-shown.
                if (session.pendingShow && result.getPeakLevel() > 0) {
                    session.jankFrames = result.getJankFrames();
                    session.stutterFrames = result.getStutterFrames();
                    session.totalFrames = result.getTotalFrames();

                    session.preShown = true;
                    session.pendingShow = false;

                    wasPreShown = false;
                }

                JSONObject record = result.toRecord("SHOW_W" + frame, wasPreShown);
                session.records.put(record);

                // After the configured number of windows the chain ends and frameTask is cleared.
                if (frame >= maxFrames) {
                    cancelFrameTask(session);
                    return;
                }

                // Reschedules only if the task was not cancelled during this run.
                if (session.frameTask == this) {
                    TaskExecutor.schedule(this, frameIntervalMs);
                }
            }
        };

        // The first window runs one interval after resume.
        TaskExecutor.schedule(session.frameTask, frameIntervalMs);
    }

    private void cancelFrameTask(Session session) {
        if (session.frameTask != null) {
            TaskExecutor.cancel(session.frameTask);
            // Clearing the field lets onPageResume start a new chain.
            session.frameTask = null;
        }
    }

    private JankResult analyzeWindow(long startTime, long endTime, PerfConfig config, int sessionMaxJankFrames, boolean sessionInWarmup) {
        List<FrameSample> samples = frameRecorder.getSamples(startTime, endTime);

        return JankAnalyzer.analyze(samples, config.getJankThreshold(), sessionMaxJankFrames, sessionInWarmup, endTime);
    }

    private JankResult analyzeSession(long startTime, long endTime, PerfConfig config, Session session, boolean track) {

        List<FrameSample> samples = frameRecorder.getSamples(startTime, endTime);

        // The session baseline counts and preShown are passed so the analysis compares against the
        // page's earlier state.
        return JankAnalyzer.analyzeSession(samples, config.getJankThreshold(), session.jankFrames, session.stutterFrames, session.totalFrames, track, session.preShown, endTime);

    }

    private void recordJankResult(JankResult result) {
        // Null or non-positive results leave the last positive level in place.
        if (result == null || result.getPeakLevel() <= 0) {
            return;
        }

        jankLevel = result.getPeakLevel();
    }

    private void resetJankLevel() {
        jankLevel = -1;
    }

    /**
     * 总开关开启、本机准入，且当前桶或对照桶开启 jank_cycle_observe 时视为开启。
     */
    private static boolean isMonitorEnabled(PerfConfig config) {
        // Enabled needs the master switch, the CPU observe switch and the flag in either the
        // targets or the excludes.
        if (config == null || !config.isEnabled()) {
            return false;
        }

        if (!config.isCpuObserveEnabled()) {
            return false;
        }

        return FeatureFlags.matchesFlag("jank_cycle_observe", config.getTargets())
                || FeatureFlags.matchesFlag("jank_cycle_observe", config.getExcludes());
    }
}
