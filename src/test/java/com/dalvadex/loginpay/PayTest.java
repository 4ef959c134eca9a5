package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.selnenex.unity.DHUnityHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pay through DHUnityHelper: the official pay dialog's web page, Alipay's answer, giving the order up, WeChat pay. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayTest {
    private Game game;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    @Test
    public void failedPayCheckIsTheOnlyAnswer() throws Exception {
        game = Game.started().atLoginScreen();
        game.tap("快速试玩");
        game.until(() -> game.has("1 0"));

        DHUnityHelper.pay("{\"uid\":\"100001\",\"roleId\":\"r1\",\"areaId\":1,\"proId\":\"p1\",\"proNum\":1,\"price\":0,\"currency\":\"CNY\"}", game);
        game.settle(1500);
        assertEquals("fail to get pay info", game.find("2 1"));
        assertEquals(1, game.answers.stream().filter(a -> a.startsWith("2 ")).count());
        assertTrue("no pay page", game.web() == null);
    }

    /** A guest's order: the pay page shows. */
    private WebView payPage() throws Exception {
        game = Game.started().atLoginScreen();
        game.tap("快速试玩");
        game.until(() -> game.has("1 0"));

        DHUnityHelper.pay("{\"uid\":\"100001\",\"roleId\":\"r1\",\"areaId\":1,\"proId\":\"p1\",\"proName\":\"gem\","
                + "\"proNum\":1,\"price\":600,\"currency\":\"CNY\"}", game);
        game.settle(1500);
        WebView web = game.web();
        assertNotNull("the pay page shows", web);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("price=600"));
        return web;
    }

    /** A second pay while the first order's page shows is a repeat tap: no second order starts. */
    @Test
    public void payAgainWhileTheOrderShowsStartsNoSecondOrder() throws Exception {
        WebView web = payPage();
        DHUnityHelper.pay("{\"uid\":\"100001\",\"roleId\":\"r1\",\"areaId\":1,\"proId\":\"p1\",\"proName\":\"gem\","
                + "\"proNum\":1,\"price\":600,\"currency\":\"CNY\"}", game);
        game.settle(1500);
        assertTrue("one pay page", game.web() == web);
        assertFalse(game.answers.toString(), game.has("2 "));
    }

    /** The page failed to load; once the network is back, reload shows it again. */
    @Test
    public void reloadAfterAFailedLoadShowsThePage() throws Exception {
        WebView web = payPage();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.isShown());
        game.tap("reload_btn");
        assertTrue(game.dump(), web.isShown());
    }

    @Test
    public void wechatPayHandsTheOrdersPayRequestToWechat() throws Exception {
        WebView web = payPage();
        String html = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher wechat = Pattern.compile("href=\"(dh://pay\\?mod=weixinpay[^\"]*)\"").matcher(html);
        assertTrue(html, wechat.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wechat.group(1)));
        // WeChat's SDK is handed the request (and, with no WeChat app here, cannot send it on)
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
    }

    @Test
    public void alipayUnpaidThenGiveUpTheOrder() throws Exception {
        WebView web = payPage();
        String page = shadowOf(web).getLastLoadedUrl();

        // the page's Alipay link, as the person taps it: Alipay answers unpaid
        String html = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher alipay = Pattern.compile("href=\"(dh://pay\\?mod=alipay[^\"]*)\"").matcher(html);
        assertTrue(html, alipay.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, alipay.group(1)));
        game.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(game.has("2 0"));

        // closing an unpaid order asks first; giving it up tells the game
        game.tap("img_close");
        game.tap("放弃订单");
        assertEquals("give up order", game.find("2 1"));
        assertTrue(game.web() == null || !game.web().isShown());
    }
}
