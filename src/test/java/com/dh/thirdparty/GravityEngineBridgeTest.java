package com.dh.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.belnoro.engine.GravityEngineEgretAPI;
import cn.belnoro.engine.GravityEngineUniAppAPI;

import com.dh.stubserver.AnalyticsHandlers;
import com.dh.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The engine bridges: script calls start, initialize and track the analytics SDK against its receiver. */
@RunWith(RobolectricTestRunner.class)
public class GravityEngineBridgeTest {

    private static String call(String name, String data) throws Exception {
        return new JSONObject().put("functionName", name).put("functionData", data).toString();
    }

    @Test
    public void egretStartsInitializesAndTracks() throws Exception {
        StubServer.ensureStarted();
        BlockingQueue<String> toScript = new ArrayBlockingQueue<>(10);
        GravityEngineEgretAPI.onEgretAppStart(RuntimeEnvironment.getApplication(), message -> {
            toScript.add(message);
            return "";
        });
        GravityEngineEgretAPI.ge_onEgretCallNative(call("setupAndStart", "{\"accessToken\":\"tok-1\"}"));
        String answer = GravityEngineEgretAPI.ge_onEgretCallNative(
                call("initialize", "{\"accessToken\":\"tok-1\",\"clientId\":\"user-7\",\"nickname\":\"n\",\"channel\":\"c\"}"));
        assertEquals("initialize", new JSONObject(answer).getString("callBackName"));

        JSONObject pushed = new JSONObject(toScript.poll(5, TimeUnit.SECONDS));
        assertEquals("ge_initialize", pushed.getString("callBackName"));
        assertEquals("user-7", new JSONObject(pushed.getString("callBackData")).getString("client_id"));

        GravityEngineEgretAPI.ge_onEgretCallNative(call("track", "{\"eventName\":\"level_up\",\"properties\":{\"level\":3}}"));
        for (int i = 0; i < 50 && !received("\"event\":\"level_up\""); i++) Thread.sleep(100);
        assertTrue(received("\"event\":\"level_up\""));
    }

    @Test
    public void uniAppQueuesInitFailureUntilPolled() throws Exception {
        // no setupAndStart: initialize fails and the message waits for the script's poll
        GravityEngineUniAppAPI.ge_onUniAppCallNative(call("initialize", "{\"accessToken\":\"t\"}"));
        String polled = GravityEngineUniAppAPI.ge_onUniAppCallNative(call("ge_getNativeCallBack", ""));
        assertTrue(polled, new JSONObject(polled).getString("ge_initialize").startsWith("initError:"));
        assertEquals("{}", GravityEngineUniAppAPI.ge_onUniAppCallNative(call("ge_getNativeCallBack", "")));
    }

    private static boolean received(String part) {
        for (String s : AnalyticsHandlers.RECEIVED) if (s.startsWith("/gravity/track") && s.contains(part)) return true;
        return false;
    }
}
