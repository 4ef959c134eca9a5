package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.SparseArray;

import com.app.storage.PluginManager;
import com.lorradex.app.AppContext;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.event.AdEventBuilder;
import com.lorradex.lifecycle.AppForegroundMonitor;
import com.lorradex.eventlog.EventReporter;
import com.lorradex.report.ChangeStatusParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Event reporting to the plugin's sink: ad events keep their listed fields, plugin events go on as codes, QA settings land in the SDK settings. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private final int foregroundBefore = AppForegroundMonitor.getInstance().foregroundState;

    @After
    public void tearDown() {
        EventReporter.sink = null;
        AppForegroundMonitor.getInstance().foregroundState = foregroundBefore;
    }

    @Test
    public void eventsGoToTheSinkAndQaSettingsToTheSettings() throws Exception {
        // the app is in front: events made in the background are dropped
        AppForegroundMonitor.getInstance().foregroundState = 1;
        List<SparseArray<Object>> sent = new ArrayList<>();
        EventReporter.setSink(args -> sent.add(args));

        EventReporter.reportEvent("show", new JSONObject().put("log_extra", "le").put("value", 5).put("category", "feed").put("junk", 1));
        PluginManager.getInstance().notifyEvent(3, Collections.singletonMap("k", "v"));
        EventReporter.getInstance().apply(AdEventBuilder.create().action(10003)
                .put(20003, Collections.singletonMap("ad_host", "h")).build());

        assertEquals(10001, sent.get(0).get(AdEventBuilder.KEY_ACTION));
        JSONObject data = (JSONObject) sent.get(0).get(20001);
        assertEquals("show", data.getString("event"));
        assertEquals(5, data.getJSONObject("params").getInt("value"));
        assertFalse(data.getJSONObject("params").has("junk"));
        assertEquals(10005, sent.get(1).get(AdEventBuilder.KEY_ACTION));
        assertEquals("v", ((JSONObject) sent.get(1).get(20005)).getString("k"));
        assertEquals("h", AppContext.getInstance().settings.optString("ad_host_qa_modify_setting"));
    }

    /** A status change's values are kept in the ad's own material. */
    @Test
    public void statusChangeParamsLandInTheTargetsMaterial() throws Exception {
        MaterialMeta material = new MaterialMeta(new JSONObject().put("id", "m1"));
        ChangeStatusParams params = new ChangeStatusParams();
        params.setTarget(material);
        params.setConfigChangeType(2);
        assertEquals(2, material.json.getInt("config_change_type"));
    }
}
