package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorradex.api.AdEvent;
import com.lorradex.app.AppContext;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;
import com.lorradex.feedstats.FeedTimingReporter;
import com.lorradex.worker.WorkerHandlerProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Feed video play time: timed per request on the worker thread, less its pauses, and sent when the play ends. */
@RunWith(RobolectricTestRunner.class)
public class FeedTimingReporterTest {
    private void feed(String event, String reqId) throws Exception {
        FeedTimingReporter.getInstance().onFeedEvent(event, "q", reqId, new JSONObject().put("ad_slot_type", 5), null);
        shadowOf(WorkerHandlerProvider.getHandler().getLooper()).idle();
    }

    @Test
    public void aPlayIsTimedUntilItIsOver() throws Exception {
        AppContext.getInstance().setSettings(new JSONObject().put("feed_timing", new JSONObject().put("enable", true)));
        EventQueue.drain();
        feed("play_start", "r1");
        feed("play_start", "r2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        feed("feed_pause", "r2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        feed("feed_over", "r1");
        feed("feed_over", "r2");

        Map<String, Long> durations = new HashMap<>();
        for (AdEvent e : EventQueue.drain()) {
            if (e instanceof AdLogEvent && "video_play_end".equals(((AdLogEvent) e).name)) {
                JSONObject params = ((AdLogEvent) e).params;
                assertEquals(5, params.getJSONObject("ad_info").getInt("ad_slot_type"));
                durations.put(params.getJSONObject("ad_info").getString("req_id"), params.getLong("duration"));
            }
        }
        // a play that ends paused counts up to its pause
        assertEquals(Map.of("r1", 2000L, "r2", 1500L), durations);
        AppContext.getInstance().setSettings(null);
    }
}
