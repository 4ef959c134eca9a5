package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.platform.DHPlatform;
import com.dh.platform.widget.floatball.FloatBallManager;
import com.dh.platform.widget.floatball.FloatBallView;
import com.dh.start.StartSession;
import com.dh.stubserver.StubServer;
import com.selnenex.unity.DHUnityHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The legacy channel dianhun (meta-data dh_channelName=dianhun): its login page, pay, guest link and
 * real name. Scripts do not run here: what a page's script hands to the program's JS bridge is handed
 * as the page would (StartSession.pageCalls).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DianhunChannelTest {
    private Game game;
    private String channel;
    private Object union;

    @Before
    public void chooseDianhun() {
        channel = DHMetaDataUtils.getMetaData(RuntimeEnvironment.getApplication()).getString("dh_channelName");
        union = ReflectionHelpers.getField(DHPlatform.getInstance(), "union");
        DHMetaDataUtils.getMetaData(RuntimeEnvironment.getApplication()).putString("dh_channelName", "dianhun");
        ReflectionHelpers.setField(DHPlatform.getInstance(), "union", null);
    }

    @After
    public void restore() {
        if (game != null) game.stop();
        DHMetaDataUtils.getMetaData(RuntimeEnvironment.getApplication()).putString("dh_channelName", channel);
        ReflectionHelpers.setField(DHPlatform.getInstance(), "union", union);
    }

    /** The game started on the dianhun channel, logged in as the login page's guest. */
    private Game loggedIn() throws Exception {
        game = Game.started();
        DHUnityHelper.login(game);
        game.settle(1500);
        assertTrue(shadowOf(game.web()).getLastLoadedUrl(), shadowOf(game.web()).getLastLoadedUrl().contains("/login/index.html"));
        assertTrue(StartSession.followLink("游客登录"));
        game.until(() -> game.has("1 "));
        return game;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void floatBallShowsOverTheGameWhereOverlaysAreAllowed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ReflectionHelpers.setStaticField(FloatBallManager.class, "instance", null); // a new process: none of an earlier test's application
        game = Game.started();
        assertTrue(StartSession.windows().toString(), StartSession.windows().stream().anyMatch(w -> w instanceof FloatBallView));
    }

    @Test
    public void loginPageGuest() throws Exception {
        loggedIn();
        JSONObject login = new JSONObject(game.find("1 0"));
        assertEquals("LoginType_Quick_Visitor", login.getString("logintype"));
        assertTrue(DHPlatform.getInstance().getSDKCfg().getLoginResult().isLogin());

        DHUnityHelper.logout(game);
        game.until(() -> game.has("4 0"));
        assertTrue(game.has("4 0"));
        assertTrue(!DHPlatform.getInstance().getSDKCfg().getLoginResult().isLogin());
    }

    @Test
    public void payUnpaidThenGiveUp() throws Exception {
        loggedIn();
        DHUnityHelper.pay("{\"uid\":\"" + DHPlatform.getInstance().getSDKCfg().getLoginResult().accountid
                + "\",\"roleId\":\"r1\",\"areaId\":1,\"proId\":\"p1\",\"proName\":\"gem\",\"proNum\":1,\"price\":600,\"currency\":\"CNY\"}", game);
        game.settle(1500);
        assertTrue(game.dump(), shadowOf(game.web()).getLastLoadedUrl().contains("price=600"));
        game.tap("img_close");
        game.tap("放弃订单");
        assertEquals("give up order", game.find("2 1"));
    }

    @Test
    public void guestLinksAnAccount() throws Exception {
        loggedIn();
        DHUnityHelper.link("dianhun", game);
        game.settle(1500);
        WebView web = game.web();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/sdk2/guestbind.html"));
        // the page's form, filled by its script from the bridge, sent as the person taps 绑定
        Object bridge = shadowOf(web).getJavascriptInterface("CDLAndroid");
        JSONObject me = new JSONObject((String) bridge.getClass().getMethod("findSigninInfo").invoke(bridge));
        String answer = post(StubServer.baseUrl() + "/game/login/sdk2/guestbind.ashx", "accountid=" + me.getString("accountid")
                + "&token=" + me.getString("token") + "&account=legacy_01&password=secret1");
        StartSession.pageCalls(web, answer);
        game.settle(500);
        assertEquals("link success", game.find("23 0"));
        assertEquals("legacy_01", DHPlatform.getInstance().getSDKCfg().getLoginResult().account);
    }

    @Test
    public void realNameThroughThePage() throws Exception {
        loggedIn();
        DHUnityHelper.checkRealName(game);
        game.until(() -> game.has("31 0"));
        assertEquals(0, new JSONObject(game.find("31 0")).getInt("isRealNameAuth"));

        game.answers.clear();
        DHUnityHelper.realNameAuth(game);
        game.settle(1500);
        WebView web = game.web();
        assertNotNull(game.dump(), web);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("/passport/realname?"));
        // the page's form sent with a name and id card; its answer page hands the result to the bridge
        String q = new URL(page).getQuery();
        String answer = post(StubServer.baseUrl() + "/game/passport/realname/submit", q + "&realname="
                + URLEncoder.encode("张三", "UTF-8") + "&idcard=110101201201011234"); // born 2012-01-01: a minor
        StartSession.pageCalls(web, answer);
        game.until(() -> game.has("31 0"));
        JSONObject state = new JSONObject(game.find("31 0"));
        assertEquals(1, state.getInt("isRealNameAuth"));
        assertEquals(0, state.getInt("isAdult"));
    }
}
