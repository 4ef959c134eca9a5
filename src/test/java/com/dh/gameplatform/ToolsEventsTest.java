package com.dh.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.dh.DALVADEXHelper;
import com.dh.framework.manager.CacheManager;
import com.dh.platform.utils.PlatformUtils;
import com.dh.stubserver.StubServer;
import com.dh.traceping.main.Hop;
import com.dh.traceping.main.Pinger;
import com.dh.traceping.main.TracerConfig;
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
import org.robolectric.shadows.ShadowAlertDialog;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;

/** The tools channel's events, as the game sends them through DHUnityHelper.exec. */
@RunWith(RobolectricTestRunner.class)
public class ToolsEventsTest {

    private ActivityController<DHUnityActivity> game;
    private final GamePlatformEnv.Game g = new GamePlatformEnv.Game();

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Before
    public void start() {
        DALVADEXHelper.debugEnabled = true; // the splash has run
        game = Robolectric.buildActivity(DHUnityActivity.class).setup();
    }

    @After
    public void stop() {
        PlatformUtils.clearLastLoginInfo(game.get());
        game.pause().stop().destroy();
        DALVADEXHelper.debugEnabled = false;
        CacheManager.put("mtrTrack", "");
    }

    private void exec(String eventType, String eventKey, JSONObject json) throws Exception {
        JSONObject cmd = new JSONObject().put("unionsdk_type", "platform").put("plugin_type", "tools")
                .put("event_type", eventType);
        if (eventKey != null) cmd.put("event_key", eventKey);
        if (json != null) cmd.put("jsonstring", json.toString());
        DHUnityHelper.exec(cmd.toString(), g);
        GamePlatformEnv.until(() -> !g.answers.isEmpty() || GamePlatformEnv.dialogs() > 1
                || shadowOf(game.get()).peekNextStartedActivity() != null);
    }

    private void awaitAnswer() throws InterruptedException {
        GamePlatformEnv.until(() -> !g.answers.isEmpty());
    }

    @Test
    public void privacyPolicyShowsItsPage() throws Exception {
        exec("showPrivacyPolicy", null, null);
        assertNotNull(GamePlatformEnv.shown("dh_privacy_web"));
    }

    @Test
    public void networkCheckShowsTheSelfTest() throws Exception {
        exec("networkCheck", null, null);
        View title = GamePlatformEnv.shown("dh_selftest_title");
        assertNotNull(title);
    }

    @Test
    public void httpRequestAnswersWithTheServersBody() throws Exception {
        exec("httpRequest", "get", new JSONObject().put("url", StubServer.baseUrl() + "/game/log"));
        awaitAnswer();
        assertEquals("125 0 {\"result\":1}", g.answers.get(0));
    }

    @Test
    public void httpRequestGetSendsParameterValuesAsGiven() throws Exception {
        // a server path that answers with the query it read
        StubServer.ensureStarted().route("/game/echo", (s, p, b) -> StubServer.json(new JSONObject(p).toString()));
        exec("httpRequest", "get", new JSONObject().put("url", StubServer.baseUrl() + "/game/echo")
                .put("paramJsonObject", new JSONObject().put("title", "win & lose = 1+1")));
        awaitAnswer();
        String answer = g.answers.get(0);
        assertTrue(answer, answer.startsWith("125 0 "));
        assertEquals("win & lose = 1+1", new JSONObject(answer.substring("125 0 ".length())).getString("title"));
    }

    @Test
    public void httpRequestWhoseAnswerIsCutOffFails() throws Exception {
        // a server path whose connection drops after part of a 2xx answer
        StubServer.ensureStarted().route("/game/cut", (s, p, b) -> {
            NanoHTTPD.Response r = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json",
                    new SequenceInputStream(new ByteArrayInputStream("{\"result\":".getBytes()), new InputStream() {
                        @Override
                        public int read() throws IOException {
                            throw new IOException("connection reset");
                        }
                    }), 100);
            r.addHeader("connection", "close");
            return r;
        });
        exec("httpRequest", "get", new JSONObject().put("url", StubServer.baseUrl() + "/game/cut"));
        awaitAnswer();
        assertTrue(g.answers.get(0), g.answers.get(0).startsWith("125 1 "));
    }

    @Test
    public void sendEmailWithoutALoginAsksForOne() throws Exception {
        exec("sendemail", null, new JSONObject().put("email", "player@example.com"));
        awaitAnswer();
        JSONObject answer = new JSONObject(g.answers.get(0).substring("99 1 ".length()));
        assertTrue(g.answers.get(0), g.answers.get(0).startsWith("99 1 "));
        assertEquals("请先登录帐号", answer.getString("data"));
    }

    @Test
    public void bindUserPhoneWithAnUnknownKeyIsRefused() throws Exception {
        exec("bindUserPhone", "unbind", null);
        awaitAnswer();
        assertEquals("103 1 找不到目标事件", g.answers.get(0));
    }

    @Test
    public void destroyAccountOpensTheServersPageForTheSavedLogin() throws Exception {
        PlatformUtils.saveLoginResult(game.get(), new JSONObject().put("accountid", "100123").put("account", "p1")
                .put("token", "t1").toString());
        exec("destroyAccount", null, null);
        assertTrue(GamePlatformEnv.dialogs() > 1);
    }

    @Test
    public void jumpOtherAppOpensALinkInTheBrowser() throws Exception {
        exec("jumpOtherApp", "https://example.com/game", null);
        Intent started = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/game", started.getDataString());
    }

    @Test
    public void clearAndRestartAsksFirst() throws Exception {
        exec("ClearAndRestart", null, new JSONObject().put("deleteDirName", "cache"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertEquals("是否清理缓存，并重新启动？", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void jumpMiniGameAsksFirstAndACancelAnswersTheGame() throws Exception {
        exec("jumpMiniGame", null, new JSONObject().put("needConfirm", "1").put("confirmContent", "去小程序?"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("去小程序?", shadowOf(alert).getMessage().toString());
        alert.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitAnswer();
        assertEquals("99 1 {\"event_type\":\"jumpMiniGame\",\"data\":\"cancel\"}", g.answers.get(0));
    }

    @Test
    public void mtrAsksForConsentBeforeTracing() throws Exception {
        CacheManager.put("mtrTrack", "1"); // the server's config turns the trace on
        exec("mtr", null, new JSONObject().put("host", "127.0.0.1").put("time", 1));
        GamePlatformEnv.until(() -> GamePlatformEnv.dialogs() > 1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("IP"));
        alert.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(game.get().getSharedPreferences("dh_mtrtask", 0).contains("127.0.0.1"));
    }

    /** The trace's ping statistics keep the spread of round trips that differ by less than a millisecond. */
    @Test
    public void mtrPingSpreadKeepsFractionsOfAMillisecond() {
        InetAddress host = InetAddress.getLoopbackAddress();
        Hop hop = new Hop(1, host);
        Pinger.ContiniousPingTask task = new Pinger.ContiniousPingTask(
                new Pinger(new TracerConfig(host, host, 1f, 2, 1, 1, 0, false, "", "")), hop) {
            {
                responseIp = host.getHostAddress();
            }
        };
        for (double ms : new double[] {10.4, 10.6}) {
            hop.setCurrentTime(ms);
            hop.setIcmpResponse(Hop.ICMP_RESPONSE.HIT);
            task.process(hop);
        }
        assertEquals("2/2:0:0.1:10.4/10.5/10.6:0.2/0.2", hop.getTotalStats());
    }
}
