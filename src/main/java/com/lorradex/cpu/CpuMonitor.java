/*
 * Measures this process's CPU usage in two ways: per-target sessions that collect a labelled
 * series of samples and report them as one JSON array, and a global loop that samples on an
 * interval, caches the latest level and reports each sample. startSession creates a session and
 * takes its baseline sample. finishSession records PRE_SHOW and starts a timed series of SHOW_W
 * windows. stopSession cancels the windows and, after a configured delay, reports the array ending
 * with DESTROY and drops the session. The session map and sampler fields are used inside tasks
 * handed to TaskExecutor, and each task re-reads the configuration when it runs, since it may have
 * changed after posting; sessions are also flushed when they expire, when the map is full, or when
 * a target name is started again.
 */
package com.lorradex.cpu;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.config.ConfigManager;
import com.lorradex.config.PerfConfig;
import com.lorradex.core.FeatureFlags;
import com.lorradex.core.TaskExecutor;
import com.lorradex.report.Reporter;
import com.app.storage.Logger2;
import com.lorradex.target.CpuTarget;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

@Keep({0, 1, 332, 19})
public final class CpuMonitor {
    public static final CpuMonitor INSTANCE = new CpuMonitor();
    // Keyed by target name. Insertion order lets evictOldest treat the first entry as the oldest,
    // and a restarted name is removed and re-added, so it moves to the end.
    public final Map<String, CpuSession> sessions = new LinkedHashMap<>();
    // Sampler for the global loop; it is set to null whenever the loop stops, so the next start
    // takes a fresh baseline.
    public CpuSampler sampler;

    // Set before the loop's setup task is posted, so a second startSampling call returns early;
    // clearing it makes a running sampleTask return without rescheduling.
    public volatile boolean sampling;
    // Current loop iteration; each run compares itself with this field and stops rescheduling once
    // it is replaced or cleared.
    public Runnable sampleTask;

    // Last valid global usage, in the per-mille scale produced by CpuSampler, or -1 when none is
    // known.
    public volatile int cpuLevel = -1;

    private CpuMonitor() {
    }

    public static CpuMonitor getInstance() {
        return INSTANCE;
    }

    // Returns -1 when sampling is off and also clears the cached level, so an old value isn't
    // returned after sampling is turned on again and before a new valid sample arrives.
    public int getCpuLevel() {
        PerfConfig config = ConfigManager.getInstance().getConfig();
        if (!isSamplingEnabled(config)) {
            resetCpuLevel();
            return -1;
        } else {
            int value = cpuLevel;
            return value < 0 ? -1 : value;
        }
    }

    // Null targets and empty names are ignored; the configuration is checked here to avoid posting
    // a task and checked again inside it, because it can change before the task runs.
    public void startSession(final CpuTarget target) {
        if (target == null) return;
        if (TextUtils.isEmpty(target.getName())) return;
        PerfConfig config = ConfigManager.getInstance().getConfig();
        if (!config.isEnabled()) return;
        if (!FeatureFlags.matchesTarget(target.getName(), config.getTargets())) return;

        TaskExecutor.execute(new Runnable() {
            public void run() {
                PerfConfig cfg = ConfigManager.getInstance().getConfig();
                if (!cfg.isEnabled()) return;
                if (!FeatureFlags.matchesTarget(target.getName(), cfg.getTargets())) return;

                // Expired sessions are reported and removed first, so they don't count toward the
                // limit in evictOldest.
                flushExpired(cfg);

                // createSession reports and replaces any session already under this name. A
                // sampler's first call only stores its baseline, so that call must come before
                // PRE_SHOW can measure a period.
                CpuMonitor.CpuSession session = createSession(target, cfg);
                // 基准采样
                session.sampler.sample(System.currentTimeMillis(), 0, false, false);
                // Marking the session active lets recordPreShow and the report paths act on it;
                // valid stays false until PRE_SHOW is recorded.
                session.active = true;
                session.preShowRecorded = false;
                session.valid = false;
                session.lastPercent = 0;
            }
        });
    }

    // PRE_SHOW is recorded at most once, and the window loop starts only if none is scheduled or
    // has run, so repeated calls add nothing.
    public void finishSession(final String key) {
        if (TextUtils.isEmpty(key)) return;
        if (!ConfigManager.getInstance().getConfig().isEnabled()) return;

        TaskExecutor.execute(new Runnable() {
            public void run() {
                PerfConfig config = ConfigManager.getInstance().getConfig();
                if (!config.isEnabled()) return;
                CpuMonitor.CpuSession session = sessions.get(key);
                if (session == null) return;
                // A stopped session is only waiting for its delayed report, so nothing is added to
                // it.
                if (session.stopped) return;

                recordPreShow(session);

                if (session.windowTask == null && session.showCount == 0) {
                    scheduleWindow(session, config);
                }
            }
        });
    }

    // Marks the session stopped at once so window runs and finishSession ignore it, then reports
    // after getReportDelayMs. With the feature disabled, the session is dropped without a report.
    public void stopSession(final String key) {
        if (TextUtils.isEmpty(key)) return;

        TaskExecutor.execute(new Runnable() {
            public void run() {
                PerfConfig config = ConfigManager.getInstance().getConfig();
                CpuMonitor.CpuSession session = sessions.get(key);
                if (session == null) return;
                if (session.stopped) return;

                session.stopped = true;
                cancelWindow(session);

                if (!config.isEnabled()) {
                    // The identity check keeps a newer session started under the same key from
                    // being removed.
                    if (sessions.get(key) == session) sessions.remove(key);
                    return;
                }

                // Sessions that hold no entries and never became active are removed without a
                // report; the finally block removes the session even when reporting throws.
                TaskExecutor.schedule(new Runnable() {
                    public void run() {
                        try {
                            PerfConfig cfg = ConfigManager.getInstance().getConfig();
                            if (!cfg.isEnabled()) return;
                            if (!session.reported) {
                                if (session.json.length() != 0 || session.active) {
                                    reportSession(session);
                                    session.reported = true;
                                }
                            }
                        } finally {
                            if (sessions.get(key) == session) sessions.remove(key);
                        }
                    }
                }, config.getReportDelayMs());
            }
        });
    }

    // The flag and first configuration check run on the caller so that repeated calls post
    // nothing; the posted task checks again and clears the flag if the feature was turned off
    // meanwhile.
    public void startSampling() {
        PerfConfig config = ConfigManager.getInstance().getConfig();
        boolean inTargets = FeatureFlags.matchesFlag("cpu_cycle_observe", config.getTargets());
        boolean inExcludes = FeatureFlags.matchesFlag("cpu_cycle_observe", config.getExcludes());
        if (sampling) return;
        if (!FeatureFlags.isCycleObserveActive(config.isCpuObserveEnabled(), inTargets, inExcludes)) return;
        sampling = true;

        TaskExecutor.execute(new Runnable() {
            public void run() {
                PerfConfig cfg = ConfigManager.getInstance().getConfig();

                boolean inTargets = FeatureFlags.matchesFlag("cpu_cycle_observe", cfg.getTargets());
                boolean inExcludes = FeatureFlags.matchesFlag("cpu_cycle_observe", cfg.getExcludes());
                if (!FeatureFlags.isCycleObserveActive(cfg.isCpuObserveEnabled(), inTargets, inExcludes)) {
                    sampling = false;
                    return;
                }

                // A loop already exists, so no second one is built.
                if (sampleTask != null) return;

                // The new sampler's first call only stores a baseline, so the loop's first run
                // measures the period since this call.
                sampler = new CpuSampler();
                sampler.sample(System.currentTimeMillis(), 0, false, false);

                sampleTask = new Runnable() {
                    public void run() {
                        // Returns once stopSampling or a later start has replaced this task, or
                        // sampling was cleared.
                        if (sampleTask != this) return;
                        if (!sampling) return;
                        PerfConfig cfg = ConfigManager.getInstance().getConfig();
                        boolean active = FeatureFlags.matchesFlag("cpu_cycle_observe", cfg.getTargets());
                        boolean excluded = FeatureFlags.matchesFlag("cpu_cycle_observe", cfg.getExcludes());
                        // When the feature is now off, the loop tears itself down instead of
                        // rescheduling.
                        if (!FeatureFlags.isCycleObserveActive(cfg.isCpuObserveEnabled(), active, excluded)) {
                            sampleTask = null;
                            sampler = null;
                            sampling = false;
                            return;
                        }
                        try {
                            // A missing sampler is recreated and given its baseline before the
                            // measured sample.
                            if (sampler == null) {
                                sampler = new CpuSampler();
                                sampler.sample(System.currentTimeMillis(), 0, false, false);
                            }
                            com.lorradex.cpu.CpuSample sample = sampler.sample(System.currentTimeMillis(), 0, false, false);
                            // Every valid sample updates cpuLevel, but a sample is reported only
                            // when the flag matches the targets list.
                            updateCpuLevel(sample);
                            if (active && sample.isValid()) {
                                Reporter.report(sample.getPayload());
                            }
                        } catch (Throwable e) {
                            Logger2.warn("PerfMonitor_CpuMonitor", "cpu_cycle_observe err: " + e.getMessage());
                        }

                        // Checked again because stopSampling may have cleared the task while this
                        // run was sampling.
                        if (sampleTask != this) return;
                        TaskExecutor.schedule(this, cfg.getSampleIntervalMs());
                    }
                };

                TaskExecutor.execute(sampleTask);
            }
        });
    }

    // Clearing the flag right away stops a running loop at its next check; cancelling the task and
    // dropping the sampler happen on the executor.
    public void stopSampling() {
        sampling = false;

        TaskExecutor.execute(new Runnable() {
            public void run() {
                if (sampleTask != null) {
                    TaskExecutor.cancel(sampleTask);
                    sampleTask = null;
                }
                sampler = null;
            }
        });
    }

    // A session already under this name is reported and removed, then the oldest sessions are
    // evicted to make room; the new session goes last in insertion order.
    private CpuMonitor.CpuSession createSession(CpuTarget target, PerfConfig config) {
        CpuMonitor.CpuSession existing = sessions.get(target.getName());
        if (existing != null) {
            flushSession(existing, config);
            sessions.remove(target.getName());
        }

        evictOldest(config);

        CpuMonitor.CpuSession session = new CpuMonitor.CpuSession(target, config);

        sessions.put(target.getName(), session);
        return session;
    }

    // Reports and removes each session older than getExpireMs, removing through the iterator so
    // the map isn't modified under it. A delayed stop task for a removed session then finds a
    // different map entry, so it can't remove a newer session under the same key.
    private void flushExpired(PerfConfig config) {
        if (sessions.isEmpty()) return;
        long now = System.currentTimeMillis();
        long expireMs = config.getExpireMs();
        Iterator<Map.Entry<String, CpuMonitor.CpuSession>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CpuMonitor.CpuSession> entry = iterator.next();
            final CpuMonitor.CpuSession session = entry.getValue();
            if (now - session.startTime > expireMs) {
                flushSession(session, config);
                iterator.remove();
            }
        }
    }

    // Removes first entries until the size is below getMaxSessions, so the caller's put keeps the
    // map at the limit. Example: a limit of 3 with 3 sessions removes the oldest, leaving 2, and
    // the put makes 3. A limit of 0 or less empties the map, and the hasNext check ends the loop.
    private void evictOldest(PerfConfig config) {
        int maxSessions = config.getMaxSessions();
        while (sessions.size() >= maxSessions) {
            Iterator<Map.Entry<String, CpuMonitor.CpuSession>> iterator = sessions.entrySet().iterator();
            if (!iterator.hasNext()) break;
            Map.Entry<String, CpuMonitor.CpuSession> entry = iterator.next();
            flushSession(entry.getValue(), config);
            iterator.remove();
        }
    }

    // Skips sessions already reported, or with no entries that never became active. The array is
    // replaced in finally, so its entries are dropped whether the report succeeded or threw;
    // reported is set only on success.
    private void flushSession(CpuMonitor.CpuSession session, PerfConfig config) {
        if (session == null || session.reported) return;
        if (session.json.length() == 0 && !session.active) return;

        try {
            cancelWindow(session);
            reportSession(session);
            session.reported = true;
        } catch (Throwable e) {
            Logger2.warn("PerfMonitor_CpuMonitor", "flushOldCpuSession err: " + e.getMessage());
        } finally {
            session.json = new JSONArray();
        }
    }

    // Builds the final array in the order PRE_SHOW, any SHOW_W entries, then DESTROY; for an
    // active session, PRE_SHOW is added here if finishSession never recorded it.
    private void reportSession(CpuMonitor.CpuSession session) {
        recordPreShow(session);
        com.lorradex.cpu.CpuSample endSample = sampleSession(session, true);
        session.json.put(endSample.toJson("DESTROY", session.valid));
        Reporter.report(session.target, session.json);
    }

    // Runs once per active session; the PRE_SHOW sample's validity and usage become the reference
    // that later window and DESTROY samples use for their difference.
    private void recordPreShow(CpuMonitor.CpuSession session) {
        if (session == null || !session.active || session.preShowRecorded) return;

        com.lorradex.cpu.CpuSample startSample = session.sampler.sample(System.currentTimeMillis(), 0, false, false);
        session.valid = startSample.isValid();
        session.lastPercent = startSample.getPercent();
        session.json.put(startSample.toJson("PRE_SHOW", session.valid));
        session.preShowRecorded = true;
    }

    // Each run appends one SHOW_W entry, numbered from 1, and reschedules itself until
    // getWindowCount entries exist. Example: a count of 3 and an interval of 1000 ms give SHOW_W1,
    // SHOW_W2 and SHOW_W3 about 1, 2 and 3 seconds after scheduling, then the task cancels itself.
    // A count of 0 or less still records SHOW_W1 before stopping.
    private void scheduleWindow(final CpuMonitor.CpuSession session, PerfConfig config) {
        final int maxWindows = config.getWindowCount();
        final int intervalMs = config.getWindowIntervalMs();

        session.showCount = 0;
        session.windowTask = new Runnable() {
            public void run() {
                // Returns when this task was cancelled or replaced, or when the session was
                // stopped.
                if (!(session.windowTask == this)) return;
                if (session.stopped) return;
                if (!ConfigManager.getInstance().getConfig().isEnabled()) {
                    cancelWindow(session);
                    return;
                }

                session.showCount++;
                int windowIndex = session.showCount;
                com.lorradex.cpu.CpuSample sample = sampleSession(session, true);
                session.json.put(sample.toJson("SHOW_W" + windowIndex, session.valid));

                if (windowIndex >= maxWindows) {
                    cancelWindow(session);
                    return;
                }

                // Checked again in case the window was cancelled while this run was sampling.
                if (!(session.windowTask == this)) return;
                TaskExecutor.schedule(this, intervalMs);
            }
        };

        TaskExecutor.schedule(session.windowTask, intervalMs);
    }

    // Clearing the field also makes an already running window task return at its identity check.
    private void cancelWindow(CpuMonitor.CpuSession session) {
        if (session.windowTask != null) {
            TaskExecutor.cancel(session.windowTask);
            session.windowTask = null;
        }
    }

    // The difference from lastPercent is filled in only when periodFromLast is true and the
    // session's PRE_SHOW sample was valid.
    private com.lorradex.cpu.CpuSample sampleSession(CpuMonitor.CpuSession session, boolean periodFromLast) {
        return session.sampler.sample(
                System.currentTimeMillis(),
                session.lastPercent,
                periodFromLast,
                session.valid
        );
    }

    // Invalid samples leave the previous level in place.
    private void updateCpuLevel(com.lorradex.cpu.CpuSample sample) {
        if (sample == null) return;
        if (!sample.isValid()) return;
        cpuLevel = sample.getPercent();
    }

    private void resetCpuLevel() {
        cpuLevel = -1;
    }

    // False for a null or disabled configuration; otherwise CPU observing must be enabled and the
    // flag must match either the targets list or the excludes list.
    private static boolean isSamplingEnabled(PerfConfig config) {
        if (config == null) return false;
        if (!config.isEnabled()) return false;
        return config.isCpuObserveEnabled()
                && (FeatureFlags.matchesFlag("cpu_cycle_observe", config.getTargets())
                || FeatureFlags.matchesFlag("cpu_cycle_observe", config.getExcludes()));
    }

    // Per-target state: its own sampler, the JSON entries collected so far, the start time that
    // flushExpired checks, and flags that order PRE_SHOW, the window loop, stopping and reporting.
    @Keep({0, 1, 332, 220})
    private static final class CpuSession {
        public final CpuTarget target;
        public final CpuSampler sampler;
        public JSONArray json;
        public final long startTime;
        public boolean active;
        public boolean preShowRecorded;
        public boolean valid;
        public int lastPercent;
        public int showCount;
        public Runnable windowTask;
        public boolean stopped;
        public boolean reported;

        public CpuSession(CpuTarget target, PerfConfig config) {
            this.target = target;
            this.sampler = new CpuSampler();
            this.json = new JSONArray();
            this.startTime = System.currentTimeMillis();
        }
    }
}
