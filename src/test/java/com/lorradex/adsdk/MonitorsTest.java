package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.lorradex.api.AdEvent;
import com.lorradex.app.AppContext;
import com.lorradex.cpu.CpuSample;
import com.lorradex.cpu.CpuSampler;
import com.lorradex.event.AdLogEvent;
import com.lorradex.lifecycle.AppForegroundMonitor;
import com.lorradex.model.AppInfo;
import com.lorradex.monitor2.HandlerMonitor;
import com.lorradex.remote.DeviceInfoApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {
    @Test
    public void handlerMonitorReportsABlockedQueueOnceUntilItDrains() {
        final List<AdEvent> logged = new ArrayList<>();
        DeviceInfoApi settings = new DeviceInfoApi() {
            @Override
            public AppInfo getAppInfo() {
                return null;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
        HandlerMonitor monitor = new HandlerMonitor(() -> logged::add, settings);
        for (int i = 0; i < 600; i++) {
            monitor.onNewEvent();
        }
        assertEquals(1, logged.size());
        assertEquals("adlog_handler_block_monitor", ((AdLogEvent) logged.get(0)).name);
        assertEquals(500, ((AdLogEvent) logged.get(0)).params.optInt("pending_new_event_count"));

        Message done = Message.obtain();
        done.what = 74;
        for (int i = 0; i < 600; i++) {
            monitor.handleMessage(done);
        }
        for (int i = 0; i < 500; i++) {
            monitor.onNewEvent();
        }
        assertEquals(2, logged.size());
    }

    @Test
    public void foregroundMonitorFollowsTheActivities() {
        AppForegroundMonitor monitor = AppForegroundMonitor.getInstance();
        monitor.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(monitor.isForeground());
        c.pause().stop();
        assertFalse(monitor.isForeground());
    }

    @Test
    public void cpuSamplerNeedsABaselineFirst() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        CpuSampler sampler = new CpuSampler();
        CpuSample first = sampler.sample(System.currentTimeMillis(), 0, false, false);
        assertEquals(-1, first.usage);
        long end = System.currentTimeMillis() + 50;
        while (System.currentTimeMillis() < end) {
            Math.sqrt(Math.random());
        }
        CpuSample second = sampler.sample(System.currentTimeMillis(), 0, false, false);
        assertTrue(second.numCores > 0);
        assertTrue(second.snapshot.threads > 0);
    }
}
