package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorradex.adcontrol.ModuleLifecycle;
import com.lorradex.api.AdEvent;
import com.lorradex.app.AppContext;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;
import com.lorradex.request.LoadRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLifecycleMonitorsTest {
    @Test
    public void anAdLoadRunsTheJankAndCpuMonitorsFromRequestToShow() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        AppContext.getInstance().setSettings(new JSONObject(
                "{\"cpu_monitor\":{\"enable\":true,\"targets\":[\"*\"],\"report_delay_ms\":10,\"window_interval_ms\":20,"
                        + "\"window_count\":1}}"));
        EventQueue.drain();

        ModuleLifecycle lifecycle = new ModuleLifecycle();
        LoadRequest request = new LoadRequest("req-1");
        lifecycle.onCreate(request, null);
        lifecycle.onRequest(request, null);
        lifecycle.onResponse(request, null);
        lifecycle.onShow(request, null);

        JSONObject jankPage = null;
        List<String> names = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (jankPage == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // The monitors' delayed steps wait on the device clock: let it move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (AdEvent e : EventQueue.drain()) {
                AdLogEvent event = (AdLogEvent) e;
                names.add(event.name);
                if ("jank_page_monitor".equals(event.name)) {
                    jankPage = event.params;
                }
            }
        }
        assertNotNull("no jank record in " + names, jankPage);
        assertEquals("req-1", jankPage.getString("page"));
        JSONArray records = jankPage.getJSONArray("records");
        assertEquals("PRE_SHOW", records.getJSONObject(0).getString("stage"));
        assertEquals("DESTROY", records.getJSONObject(records.length() - 1).getString("stage"));
        assertTrue(names.toString(), names.contains("ad_load_time"));
        assertTrue(names.toString(), names.contains("ad_load_metrics"));
    }
}
