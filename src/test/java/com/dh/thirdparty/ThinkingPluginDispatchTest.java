package com.dh.thirdparty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import cn.thinkingdata.analytics.utils.plugin.PluginMessage;
import cn.thinkingdata.analytics.utils.plugin.PluginTask;
import cn.thinkingdata.analytics.utils.u;

import com.dh.stubserver.AnalyticsHandlers;
import com.dh.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A plugin message runs as a task: dispatched to the analytics SDK only for its token, then flushed to the receiver. */
@RunWith(RobolectricTestRunner.class)
public class ThinkingPluginDispatchTest {

    @Test
    public void trackForOwnTokenIsSentOthersAreNot() throws Exception {
        StubServer.ensureStarted();
        ThinkingAnalyticsSDK sdk = new ThinkingAnalyticsSDK(new TDConfig("app-1", StubServer.baseUrl() + "/td"));

        PluginMessage other = new PluginMessage();
        other.type = u.TRACK;
        other.pushMode = 2;
        other.token = "app-2";
        other.eventName = "not_mine";
        new PluginTask(other).a(sdk);

        PluginMessage mine = new PluginMessage();
        mine.type = u.TRACK;
        mine.pushMode = 2;
        mine.token = "app-1";
        mine.eventName = "plugin_event";
        mine.properties = new JSONObject().put("k", 1);
        new PluginTask(mine).a(sdk);

        assertTrue(sent("plugin_event"));
        assertFalse(sent("not_mine"));
    }

    private static boolean sent(String event) {
        for (String s : AnalyticsHandlers.RECEIVED) if (s.startsWith("/td/sync") && s.contains(event)) return true;
        return false;
    }
}
