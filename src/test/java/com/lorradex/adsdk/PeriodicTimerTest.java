package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.lorradex.app.AppContext;
import com.lorradex.settings.PauseTimeStore;
import com.lorradex.storage.WorkerThread;
import com.lorradex.timer.PeriodicTimer;
import com.lorradex.tracker.ActivityTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTimerTest {
    @Test
    public void aLoadRunsOnlyWhenItsIntervalHasPassed() throws Exception {
        String url = com.dh.stubserver.StubServer.baseUrl() + "/timer";
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        AppContext.getInstance().setSettings(new JSONObject().put("timer", new JSONObject().put("url", url)));
        ActivityTracker.getInstance().track(Robolectric.buildActivity(Activity.class).setup().get());
        Looper worker = WorkerThread.getInstance().getLooper();

        PeriodicTimer timer = new PeriodicTimer();
        timer.checkInterval(null, 1);
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = timer.loader.webView;
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PauseTimeStore.getInstance().getManPauseTime() > 0);
        assertNull(timer.loader.webView);

        // Within the day since that load, nothing loads again.
        timer.loader = null;
        timer.checkInterval(null, 1);
        assertNull(timer.loader);
    }
}
