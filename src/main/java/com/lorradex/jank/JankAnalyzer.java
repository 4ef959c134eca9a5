package com.lorradex.jank;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Counts a window's frames: a frame longer than the threshold janks, one longer than three times the
 * threshold stutters.
 */
public final class JankAnalyzer {
    private JankAnalyzer() {
    }

    /**
     * One window. A positive session cap limits the jank frames counted; in warm-up the level is
     * at most 1 (a stutter while the page warms up counts as jank only).
     */
    public static JankResult analyze(List<FrameSample> samples, int threshold, int sessionMaxJankFrames,
                                     boolean sessionInWarmup, long endTime) {
        int total = 0;
        int jank = 0;
        int stutter = 0;
        for (FrameSample s : samples) {
            total++;
            if (s.durationMs > threshold) {
                jank++;
            }
            if (s.durationMs > 3L * threshold) {
                stutter++;
            }
        }
        if (sessionMaxJankFrames > 0 && jank > sessionMaxJankFrames) {
            jank = sessionMaxJankFrames;
        }
        int level = stutter > 0 ? 2 : jank > 0 ? 1 : 0;
        if (sessionInWarmup && level > 1) {
            level = 1;
        }
        return new JankResult(total, jank, stutter, level, endTime, null);
    }

    /**
     * One window of a page session; when tracked, the record also says how the window's counts
     * differ from the session's baseline (the counts at first show).
     */
    public static JankResult analyzeSession(List<FrameSample> samples, int threshold, int baseJankFrames,
                                            int baseStutterFrames, int baseTotalFrames, boolean track,
                                            boolean preShown, long endTime) {
        JankResult window = analyze(samples, threshold, 0, false, endTime);
        JSONObject delta = null;
        if (track && preShown) {
            delta = new JSONObject();
            try {
                delta.put("jank_frames", window.getJankFrames() - baseJankFrames);
                delta.put("stutter_frames", window.getStutterFrames() - baseStutterFrames);
                delta.put("total_frames", window.getTotalFrames() - baseTotalFrames);
            } catch (JSONException ignored) {
            }
        }
        return new JankResult(window.getTotalFrames(), window.getJankFrames(), window.getStutterFrames(),
                window.getPeakLevel(), endTime, delta);
    }
}
