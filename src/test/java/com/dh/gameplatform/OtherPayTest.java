package com.dh.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dh.DALVADEXHelper;
import com.dh.api.DHApiManager;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.widget.DHLoadingDialog;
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

/** pay with the `api` setting naming the otherpay interceptor (the overseas mode): the server's ways, then the web page. */
@RunWith(RobolectricTestRunner.class)
public class OtherPayTest {

    private ActivityController<DHUnityActivity> game;
    private final GamePlatformEnv.Game g = new GamePlatformEnv.Game();

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Before
    public void init() throws Exception {
        CacheManager.put("user_perm_confirm", "true");
        DALVADEXHelper.debugEnabled = true;
        game = Robolectric.buildActivity(DHUnityActivity.class).setup();
        // no init an earlier test's game left in the hub's queue answers this game later
        org.robolectric.util.ReflectionHelpers.<java.util.Collection<?>>getField(DALVADEXHelper.getInstance(), "taskQueue").clear();
        DHUnityHelper.init(g);
        GamePlatformEnv.until(() -> !g.answers.isEmpty());
        g.answers.clear();
        DHMetaDataUtils.getMetaData(game.get()).putInt("dh_mode", 2);
        CacheManager.put("api", new JSONObject().put("pay", "com.dh.platform.channel.otherpay.DHPlatform2otherpay").toString());
        apiCache(null);
    }

    @After
    public void stop() throws Exception {
        game.pause().stop().destroy();
        DALVADEXHelper.debugEnabled = false;
        CacheManager.put("user_perm_confirm", "");
        CacheManager.put("api", "");
        apiCache(null);
        DHMetaDataUtils.getMetaData(game.get()).putInt("dh_mode", 1);
    }

    private static void apiCache(Object value) throws Exception {
        java.lang.reflect.Field f = DHApiManager.class.getDeclaredField("jsonObject");
        f.setAccessible(true);
        f.set(null, value);
    }

    /** An order without its area is refused once, and no way to pay it shows after that. */
    @Test
    public void orderWithoutAreaIsRefusedOnceAndNoWaysShow() throws Exception {
        DHUnityHelper.pay(new JSONObject().put("uid", "100777").put("roleId", "1001").put("areaId", 0)
                .put("proId", "gem6").put("proName", "6 gems").put("price", 600).put("currency", "USD").toString(), g);
        GamePlatformEnv.until(() -> GamePlatformEnv.shown("dh_pay_list") != null);
        assertTrue("no pay list", GamePlatformEnv.shown("dh_pay_list") == null);
        assertEquals(java.util.Collections.singletonList("2 1 fail to get pay info"), g.answers);
    }

    @Test
    public void payListsTheServersWaysAndTheWebWayOpensItsPageUnpaid() throws Exception {
        DHUnityHelper.pay(new JSONObject().put("uid", "100777").put("roleId", "1001").put("areaId", 3)
                .put("proId", "gem6").put("proName", "6 gems").put("price", 600).put("currency", "USD")
                .put("remark", "").toString(), g); // no gameInfo or memo: the list still shows
        GamePlatformEnv.until(() -> GamePlatformEnv.shown("dh_pay_list") != null);
        ListView ways = (ListView) GamePlatformEnv.shown("dh_pay_list");
        assertNotNull(g.answers.toString(), ways);
        assertEquals(2, ways.getAdapter().getCount());

        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        GamePlatformEnv.until(() -> GamePlatformEnv.shown("dh_web") != null);
        android.webkit.WebView web = (android.webkit.WebView) GamePlatformEnv.shown("dh_web");
        assertNotNull(web);
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/game/pay/h5?gameId=") && url.contains("proId=gem6")
                && url.contains("&userId=100777&"));

        // the page hands over to the pay provider with the order to watch: PayChecker asks the server, which says unpaid
        String provider = java.net.URLEncoder.encode(StubServer.baseUrl() + "/game/pay/h5?way=provider", "UTF-8");
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StubServer.baseUrl()
                + "/game/pay/app_pay/GamePayOrderCallback.aspx?url=" + provider + "&querytoken=qt1&orderId=DH000000000999");
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().endsWith("way=provider"));
        GamePlatformEnv.shown("dh_web_close").performClick();
        GamePlatformEnv.until(() -> !g.answers.isEmpty());
        assertTrue(g.answers.toString(), g.answers.get(0).startsWith("2 1 ") && g.answers.get(0).contains("failure"));
    }

    /** The pay call's loading dialog, shown and at once dismissed from the game's thread, does not stay up. */
    @Test
    public void aLoadingDialogDismissedBeforeItsShowRanGoesAway() throws Exception {
        DHLoadingDialog dialog = new DHLoadingDialog(game.get());
        Thread gameThread = new Thread(() -> {
            dialog.showDialog();
            dialog.dismissDialog();
        });
        gameThread.start();
        gameThread.join();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
