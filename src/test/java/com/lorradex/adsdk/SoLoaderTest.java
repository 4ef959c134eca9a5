package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.lorradex.api.AdEvent;
import com.lorradex.app.AppContext;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;
import com.lorradex.nativelib.SoLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoLoaderTest {
    @Test
    public void aMissingNativeLibraryIsFetchedAndItsFailureReported() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), "5001");
        EventQueue.drain();

        // No copy on the device: the loader answers 5 and starts the download, which can't be had here.
        assertEquals(5, SoLoader.loadLibrary("pangleflipped"));

        JSONObject report = null;
        long end = System.currentTimeMillis() + 5000;
        while (report == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            for (AdEvent e : EventQueue.drain()) {
                if ("so_download".equals(((AdLogEvent) e).name)) {
                    report = ((AdLogEvent) e).params;
                }
            }
        }
        assertNotNull(report);
        assertEquals("pangleflipped", report.getString("lib"));
        assertFalse(report.getBoolean("success"));
        assertFalse(report.getBoolean("is_load"));
    }
}
