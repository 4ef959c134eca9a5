package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorradex.api.AdEvent;
import com.lorradex.app.AppContext;
import com.lorradex.cpu.CpuMonitor;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;
import com.lorradex.target.CpuTarget;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CpuMonitorTest {
    @Test
    public void cpuSessionReportsPreShowWindowsAndDestroyAfterStop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context, "5001");
        AppContext.getInstance().setSettings(new JSONObject().put("cpu_monitor", new JSONObject()
                .put("enable", true).put("targets", new JSONArray().put("splash_show"))
                .put("window_count", 2).put("window_interval_ms", 50).put("report_delay_ms", 0)));
        EventQueue.drain();
        CpuMonitor monitor = CpuMonitor.getInstance();

        monitor.startSession(new CpuTarget("splash_show"));
        monitor.startSession(new CpuTarget("not_watched"));
        waitFor(() -> monitor.sessions.containsKey("splash_show"));
        monitor.finishSession("splash_show");
        // The SDK's timer thread runs on the device clock: move it on, window by window.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            Thread.sleep(40);
        }
        monitor.stopSession("splash_show");

        AdLogEvent[] found = new AdLogEvent[1];
        waitFor(() -> {
            for (AdEvent e : EventQueue.drain()) {
                if (e instanceof AdLogEvent && "cpu_monitor".equals(((AdLogEvent) e).name)) {
                    found[0] = (AdLogEvent) e;
                }
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        assertEquals("splash_show", found[0].params.getString("target"));
        JSONArray samples = found[0].params.getJSONArray("samples");
        StringBuilder stages = new StringBuilder();
        for (int i = 0; i < samples.length(); i++) {
            stages.append(samples.getJSONObject(i).getString("stage")).append(' ');
        }
        assertEquals("PRE_SHOW SHOW_W1 SHOW_W2 DESTROY ", stages.toString());
        // (other tests' ad loads may hold sessions of their own in the shared monitor)
        waitFor(() -> !monitor.sessions.containsKey("splash_show"));
        assertTrue(!monitor.sessions.containsKey("splash_show"));
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
