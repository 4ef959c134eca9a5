package com.dh.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dh.DALVADEXHelper;
import com.dh.framework.manager.CacheManager;
import com.dh.stubserver.StubServer;
import com.dh.update.AntiAddictActivity;
import com.dh.update.DHHeartbeatManager;
import com.selnenex.unity.DHUnityActivity;
import com.selnenex.unity.DHUnityHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** openHeartBeat: the heartbeat goes to the server the config names; a session the server no longer knows is stopped with the anti-addiction notice. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    private ActivityController<DHUnityActivity> game;

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @After
    public void stop() {
        DHHeartbeatManager.stopHeartbeat();
        if (game != null) game.pause().stop().destroy();
        DALVADEXHelper.debugEnabled = false;
        CacheManager.put("loginResult", "");
    }

    @Test
    public void aSessionTheServerDoesNotKnowGetsTheAntiAddictionNotice() throws Exception {
        DALVADEXHelper.debugEnabled = true; // the splash has run
        DHHeartbeatManager.stopHeartbeat(); // a new process: no heartbeat of an earlier game's login runs
        game = Robolectric.buildActivity(DHUnityActivity.class).setup();
        // the heartbeat settings come from the server's config (fetched once a process, at the first application's start)
        GamePlatformEnv.fetchServerConfig(game.get());
        GamePlatformEnv.until(() -> !CacheManager.getString("heartbeat").isEmpty());
        assertTrue(new JSONObject(CacheManager.getString("heartbeat")).getString("acptapi").endsWith("/game/heartbeat"));

        // the last login as the SDK saved it, whose session the server never issued
        JSONObject indulge = new JSONObject().put("heartbeatValue", 1);
        JSONObject userinfo = new JSONObject().put("indulge", indulge.toString());
        JSONObject login = new JSONObject().put("accountid", "100999").put("token", "no-such-session")
                .put("logintype", "LoginType_Common").put("userinfo", userinfo.toString());
        CacheManager.put("loginResult", login.toString());

        DHUnityHelper.openHeartBeat(new GamePlatformEnv.Game());
        final Intent[] started = new Intent[1];
        GamePlatformEnv.until(() -> (started[0] = shadowOf(game.get()).getNextStartedActivity()) != null);

        assertEquals(AntiAddictActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
