package com.dh.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.dh.DALVADEXHelper;
import com.dh.framework.manager.DHActivityManager;
import com.selnenex.unity.DHUnityActivity;
import com.selnenex.unity.DHUnityHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** What the game's scripts call (DHUnityHelper) and what comes back to them. */
@RunWith(RobolectricTestRunner.class)
public class UnityHelperTest {

    /** The game's receiver: each answer as "code result data" (by number) and "name:..." (by method name). */
    static class Game implements DHUnityHelper.IDHUnityCallback {
        final List<String> answers = new ArrayList<>();

        @Override
        public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
            answers.add(requestCode + " " + resultCode + " " + resultData);
        }

        @Override
        public void onDALVADEXResult(String methodName, int resultCode, String resultData) {
            answers.add("name:" + methodName + " " + resultCode);
        }
    }

    private ActivityController<DHUnityActivity> game;

    @Before
    public void startGame() {
        DALVADEXHelper.debugEnabled = true; // the splash has run
        game = Robolectric.buildActivity(DHUnityActivity.class).setup();
    }

    @After
    public void stopGame() {
        game.pause().stop().destroy();
        DALVADEXHelper.debugEnabled = false;
    }

    @Test
    public void theGameActivityIsUnitysCurrentActivity() {
        assertEquals(game.get(), UnityPlayer.currentActivity);
    }

    @Test
    public void initAnswersTheGameByCodeAndByName() throws Exception {
        Game g = new Game();
        DHUnityHelper.init(g);
        HubTest.waitFor(g.answers, 2);
        assertEquals(2, g.answers.size());
        assertTrue(g.answers.get(0), g.answers.get(0).startsWith("0 0 "));
        assertTrue(g.answers.get(1), g.answers.get(1).startsWith("name:0 "));
    }

    @Test
    public void exitAsksForASecondPressThenAnswersTheGame() throws Exception {
        Game g = new Game();
        DHUnityHelper.init(g);
        HubTest.waitFor(g.answers, 2);
        g.answers.clear();
        DHUnityHelper.exit(g);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(g.answers.toString(), g.answers.isEmpty());
        Thread.sleep(150); // past the guard against double taps, within the two seconds
        DHUnityHelper.exit(g);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 0 exit game", g.answers.get(0));
    }

    @Test
    public void shareWithThePlatformAsANumberShowsTheShareList() throws Exception {
        Game g = new Game();
        DHUnityHelper.init(g);
        HubTest.waitFor(g.answers, 2);
        DHUnityHelper.share("{\"platform\":0,\"type\":\"0\",\"title\":\"come and play\",\"linkUrl\":\"https://example.org/game\"}", g);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(game.get().getFragmentManager().findFragmentByTag("dh_share_list_fragment"));
    }

    @Test
    public void requireChannelIdAnswersTheShippedChannel() {
        Game g = new Game();
        DHUnityHelper.requireChannelId(g);
        assertEquals("6 0 1", g.answers.get(0));
    }

    @Test
    public void queryReadsTheCache() {
        assertEquals("10001", DHUnityHelper.query("dh_appId"));
    }

    @Test
    public void toolAnswersDeviceFacts() throws Exception {
        Game g = new Game();
        DHUnityHelper.tool("model", g);
        String[] answer = g.answers.get(0).split(" ", 3);
        assertEquals("104", answer[0]);
        assertEquals("0", answer[1]);
        assertEquals(Build.MODEL, new JSONObject(answer[2]).getString("model"));
    }

    @Test
    public void toolExtendCopiesTextToTheClipboard() {
        Game g = new Game();
        HashMap<String, String> info = new HashMap<>();
        info.put("text", "invite-42");
        info.put("label", "invite");
        assertEquals("success", DHUnityHelper.toolExtend("clip_text", info, g));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("104 0 {\"clip_text\":\"success\"}", g.answers.get(0));
    }

    @Test
    public void theActivitysLifecycleReachesTheSdk() {
        final List<String> calls = new ArrayList<>();
        DHActivityManager.ActivityLifeCycle listener = (DHActivityManager.ActivityLifeCycle) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DHActivityManager.ActivityLifeCycle.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                    }
                    calls.add(method.getName());
                    return null;
                });
        DHActivityManager.register(game.get(), listener);
        try {
            game.pause().resume();
            assertEquals("[onPause, onResume]", calls.toString());
        } finally {
            DHActivityManager.unRegister(game.get(), listener);
        }
    }
}
