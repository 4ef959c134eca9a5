package com.dh.gameplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dh.DALVADEXHelper;
import com.dh.framework.manager.CacheManager;
import com.dh.platform.DHPlatform;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.flow.LostOrderUploader;
import com.dh.platform.utils.TransDataDbHelper;
import com.dh.server.DHUrl;
import com.dh.stubserver.GameServerHandlers;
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
    private final GamePlatformEnv.Game g = new GamePlatformEnv.Game();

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
        GamePlatformEnv.until(() -> !g.answers.isEmpty());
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
        com.dh.platform.entities.DHPlatformLoginResult signedIn = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        signedIn.token = signedIn.accountid = signedIn.account = signedIn.logintype = "";
        CacheManager.put("openUserCenter", "");
        freshTransStore();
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
        GamePlatformEnv.until(() -> !g.answers.isEmpty());
        assertTrue(g.answers.get(0), g.answers.get(0).startsWith("22 1 "));
        assertEquals(11006, new JSONObject(g.answers.get(0).substring(5)).getInt("resultCode"));
    }

    @Test
    public void aLostOrderIsUploadedAgainAndDroppedOnceTheServerHasIt() throws Exception {
        // a guest session on the game server, as the guest login leaves it
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.baseUrl()
                + "/game/login/guest?deviceid=lost-order-test").openConnection();
        JSONObject session = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        DHPlatform.getInstance().getSDKCfg().getLoginResult().token = session.getString("token");

        DHTransData order = new DHTransData();
        order.setGameid("10001");
        order.setAreaid("3");
        order.setUserid(session.getString("uid"));
        order.setRoleid("1001");
        order.setProid("gem6");
        order.setPronum("1");
        order.setPrice("6");
        order.setPayurl(DHUrl.queryUrl(game.get(), "newPayurl", null));
        order.retryCount = 3;
        freshTransStore(); // the helper keeps the first Context of the process: an earlier test's files are gone
        TransDataDbHelper store = TransDataDbHelper.getInstance(game.get());
        store.saveTransData(order);
        assertEquals(1, store.getAllTransData().size());

        LostOrderUploader.retryLostOrders(game.get());
        GamePlatformEnv.until(() -> GameServerHandlers.lastOrder() != null && "gem6".equals(GameServerHandlers.lastOrder().params.get("proid")));
        GamePlatformEnv.until(() -> store.getAllTransData().isEmpty());

        assertTrue(store.getAllTransData().isEmpty());
        assertEquals("gem6", GameServerHandlers.lastOrder().params.get("proid"));
    }

    @Test
    public void aSavedOrderLeavesTheStoreOpenForAReadUnderWay() throws Exception {
        freshTransStore();
        TransDataDbHelper store = TransDataDbHelper.getInstance(game.get());
        android.database.sqlite.SQLiteDatabase reading = store.getReadableDb(); // another thread's read, as getAllTransData makes it
        DHTransData order = new DHTransData();
        order.setProid("gem6");
        store.saveTransData(order);
        try (android.database.Cursor rows = reading.query(TransDataDbHelper.TRANS_DATA_TABLE, null, null, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        } finally {
            reading.close();
        }
    }

    private static void freshTransStore() throws Exception {
        java.lang.reflect.Field f = TransDataDbHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void openUserCenterOpensThePassportPageOfTheSignedInAccount() throws Exception {
        com.dh.platform.entities.DHPlatformLoginResult signedIn = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        signedIn.accountid = "100777";
        signedIn.account = "player7";
        signedIn.token = "t7";
        signedIn.logintype = "LoginType_Common";

        DHUnityHelper.openUserCenter(new JSONObject().put("areaId", "3").put("page", "home").toString());
        final android.content.Intent[] started = new android.content.Intent[1];
        GamePlatformEnv.until(() -> (started[0] = org.robolectric.Shadows.shadowOf(game.get()).getNextStartedActivity()) != null);
        ActivityController<? extends android.app.Activity> page = Robolectric.buildActivity(
                com.dh.platform.channel.dianhunv2.WebViewActivity.class, started[0]).setup();
        android.webkit.WebView web = page.get().findViewById(page.get().getResources()
                .getIdentifier("dh_web", "id", page.get().getPackageName()));
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        page.pause().stop().destroy();

        assertTrue(url, url.startsWith(DHUrl.passportUrl(game.get())));
        assertTrue(url, url.contains("userid=100777") && url.contains("areaId=3") && url.contains("token=t7"));
    }
}
