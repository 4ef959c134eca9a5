package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorradex.adcontrol.EventTracker;
import com.lorradex.api.AdEvent;
import com.lorradex.config.ConfigReader;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;
import com.lorradex.flow.FlowSequence;
import com.lorradex.monitor.EventContext;
import com.lorradex.request.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdClickFlowTest {
    @Test
    public void theHostFlowHearsTheShowAndOneClick() {
        final List<Integer> flow = new ArrayList<>();
        ConfigReader.register("pos-7", (FlowSequence) (event, data) -> flow.add(event));
        EventQueue.drain();

        AdRequest request = new AdRequest("901", 1, "com.example.game", null);
        request.adapter = new AdRequest.SlotState("pos-7", 1);
        EventTracker tracker = new EventTracker();
        tracker.onRequest(request, new EventContext(0L));
        tracker.onShow(request, new EventContext(0L));
        request.adapter.shown = true;
        tracker.onClick(request, new EventContext(0L));
        tracker.onClick(request, new EventContext(0L));

        assertEquals("[6, 5]", flow.toString());
        assertTrue(request.adapter.isClicked());
        List<String> names = new ArrayList<>();
        for (AdEvent e : EventQueue.drain()) {
            names.add(((AdLogEvent) e).name);
        }
        assertEquals("[ad_click]", names.toString());
    }
}
