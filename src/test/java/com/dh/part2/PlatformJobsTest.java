package com.dh.part2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dh.DALVADEXHelper;
import com.dh.framework.manager.CacheManager;
import com.dh.platform.DHPlatform;
import com.dh.stubserver.StubServer;
import com.selnenex.unity.DHUnityActivity;
import com.selnenex.unity.DHUnityHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The account calls of the game through DHUnityHelper, DHPlatform and the shipped channel, after init. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    private ActivityController<DHUnityActivity> game;
    private final Part2Env.Game g = new Part2Env.Game();

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Before
    public void init() throws Exception {
        CacheManager.put("user_perm_confirm", "true"); // the splash records the person's consent
        DALVADEXHelper.debugEnabled = true; // the splash has run
        game = Robolectric.buildActivity(DHUnityActivity.class).setup();
        DHUnityHelper.init(g);
        Part2Env.until(() -> !g.answers.isEmpty());
        assertTrue(g.answers.toString(), g.answers.get(0).startsWith("0 0"));
        g.answers.clear();
    }

    @After
    public void stop() throws Exception {
        game.pause().stop().destroy();
        DALVADEXHelper.debugEnabled = false;
        CacheManager.put("user_perm_confirm", "");
        CacheManager.put("gameUserInfo", "");
        java.lang.reflect.Field role = DHPlatform.class.getDeclaredField("gameUserInfo");
        role.setAccessible(true);
        role.set(null, null);
    }

    @Test
    public void setGameUserInfoHandsTheRoleToTheSdk() throws Exception {
        DHUnityHelper.setGameUserInfo("enterServer", new JSONObject().put("roleId", "1001").put("roleName", "hero")
                .put("areaId", 3).toString());
        assertEquals("hero", DHPlatform.getGameUserInfo().getRoleName());
        assertEquals("1001", new JSONObject(CacheManager.getString("gameUserInfo")).getString("roleId"));
    }

    @Test
    public void realNameAuthWithoutASessionIsRefusedByTheServer() throws Exception {
        DHUnityHelper.realNameAuth(g);
        Part2Env.until(() -> !g.answers.isEmpty());
        assertTrue(g.answers.get(0), g.answers.get(0).startsWith("22 1 "));
        assertEquals(11006, new JSONObject(g.answers.get(0).substring(5)).getInt("resultCode"));
    }
}
