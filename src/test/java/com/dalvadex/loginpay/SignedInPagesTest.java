package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dh.platform.channel.tools.ui.DHWebviewDialog;
import com.dh.start.StartSession;
import com.selnenex.unity.DHUnityHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.Period;
import java.util.Scanner;

/** What the game opens for the signed-in guest: the real-name dialog, the user center, a linked page. */
@RunWith(RobolectricTestRunner.class)
public class SignedInPagesTest {
    private Game game;
    private JSONObject login;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    private void signedIn() throws Exception {
        game = Game.started().atLoginScreen();
        game.tap("快速试玩");
        game.until(() -> game.has("1 0"));
        assertTrue(game.answers + game.dump(), game.has("1 0"));
        login = new JSONObject(game.find("1 0"));
        game.answers.clear();
    }

    private static String text(String url) throws Exception {
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void realNameDialogGivesTheAgeOfTheIdCard() throws Exception {
        signedIn();
        DHUnityHelper.realNameAuth(game);
        game.settle(1500);
        WebView web = game.web();
        assertNotNull(game.dump(), web);
        String page = shadowOf(web).getLastLoadedUrl();
        // the page's form sent with a name and id card; its answer page hands the result to the bridge
        StartSession.pageCalls(web, text(page.replace("/passport/realname?", "/passport/realname/submit?")
                + "&realname=" + URLEncoder.encode("张三", "UTF-8") + "&idcard=110101199001011234"));
        game.until(() -> game.has("22 0"));
        JSONObject state = new JSONObject(game.find("22 0"));
        assertEquals(1, state.getInt("isRealNameAuth"));
        assertEquals(1, state.getInt("isAdult"));
        assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), state.getInt("age"));
    }

    @Test
    public void userCenterShowsThePhonePageOfTheAccount() throws Exception {
        signedIn();
        DHUnityHelper.openUserCenter(new JSONObject().put("areaId", "3").put("page", "phone").toString());
        game.settle(1500);
        String page = text(shadowOf(game.web()).getLastLoadedUrl());
        assertTrue(page, page.contains("手机绑定") && page.contains(login.getString("accountid")));
    }

    @Test
    public void browserEventOpensThePageWithAnExchangedTokenAndCloseLeavesIt() throws Exception {
        signedIn();
        DHUnityHelper.exec(new JSONObject().put("unionsdk_type", "platform").put("plugin_type", "tools").put("event_type", "browser")
                .put("jsonstring", new JSONObject().put("url", "http://127.0.0.1:18080/game/login/activity.html").toString()).toString(), game);
        game.until(() -> game.top() instanceof DHWebviewDialog);
        String url = shadowOf(game.web()).getLastLoadedUrl();
        assertTrue(url + game.answers, url != null && url.startsWith("http://127.0.0.1:18080/game/login/activity.html?token="));
        assertNotEquals(login.getString("token"), android.net.Uri.parse(url).getQueryParameter("token"));
        game.tap("dh_btn_back");
        assertFalse(game.top() instanceof DHWebviewDialog);
    }
}
