package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dh.stubserver.DalvadexHandlers;
import com.dh.update.DHHeartbeatManager;
import com.selnenex.unity.DHUnityHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

/**
 * After login, the real name of a minor: the underage notice is confirmed; in the minors' play hours the game runs with
 * the heartbeat, outside them the health-game tips refuse the game, and closing them fails the login with the rule.
 */
@RunWith(RobolectricTestRunner.class)
public class MinorLoginTest {
    private Game game;

    @After
    public void stop() {
        DalvadexHandlers.clock = Clock.systemDefaultZone();
        DHHeartbeatManager.stopHeartbeat();
        if (game != null) game.stop();
    }

    @Test
    public void minorInPlayHoursPlaysWithTheHeartbeat() throws Exception {
        DalvadexHandlers.clock = Clock.fixed(Instant.parse("2026-12-18T12:05:00Z"), ZoneId.of("Asia/Shanghai")); // a Friday, 20:05
        // a new account (registered), then the real name of a minor, confirmed
        game = Game.started().atLoginScreen();
        game.tap("账号登录");
        game.tap("注册账号");
        game.type("请使用邮箱注册", "minor77@example.com");
        game.type("dalvadex_view_pwd_edittext", "abc12345");
        game.tap("dalvadex_ql_cb");
        game.tap("dalvadex_btn_register");
        game.type("dalvadex_view_pwd_edittext", "abc12345");
        game.tap("dalvadex_btn_login");
        if (game.shows("dalvadex_agreement_btn_agree")) game.tap("dalvadex_agreement_btn_agree");
        game.until(() -> game.showsQuietly("dalvadex_edittext_name"));
        game.type("dalvadex_edittext_name", "李四");
        game.type("dalvadex_edittext_idcard", "110101201201011234");
        game.tap("dalvadex_ql_cb");
        game.tap("dalvadex_btn_commit");
        game.tap("确定");
        game.until(() -> game.has("1 0"));
        assertTrue(game.answers + game.dump(), game.has("1 0"));

        android.content.Context app = game.top(); // the heartbeat's settings: the server's config
        com.dh.server.DHServer.tryRequestConfig(app, new String[]{com.dh.server.DHUrl.queryUrl(app, "config",
                new org.json.JSONObject().put("appId", "10001").put("packageName", app.getPackageName()))}, 0);
        LoginPayEnv.until(() -> !com.dh.framework.manager.CacheManager.getString("heartbeat").isEmpty());
        DHUnityHelper.openHeartBeat(game); // as the game asks once it plays
        java.util.function.BooleanSupplier beating = () -> org.robolectric.util.ReflectionHelpers.<Boolean>getStaticField(DHHeartbeatManager.class, "loop");
        game.until(beating);
        assertTrue("the heartbeat runs", beating.getAsBoolean());
    }

    @Test
    public void minorOutsidePlayHoursIsRefused() throws Exception {
        DalvadexHandlers.clock = Clock.fixed(Instant.parse("2026-12-14T04:00:00Z"), ZoneId.of("Asia/Shanghai")); // a Monday, noon
        game = Game.started().atFirstScreen();
        game.tap("dalvadex_ql_cb");
        game.tap("dalvadex_btn_login");
        game.settle(1500);
        game.type("dalvadex_edittext_name", "李四");
        game.type("dalvadex_edittext_idcard", "110101201201011234");
        game.tap("dalvadex_ql_cb");
        game.tap("dalvadex_btn_commit");

        assertTrue(game.dump(), game.shows("温馨提示")); // the id card is a minor's: asked to confirm
        game.tap("确定");
        game.until(() -> game.showsQuietly("dalvadex_dialog_btn_change"));
        assertTrue(game.dump(), game.shows("dalvadex_dialog_health_game_content"));
        assertFalse(game.has("1 0"));

        game.tap("dalvadex_iv_close");
        game.until(() -> game.has("1 1"));
        assertTrue(game.find("1 1"), game.find("1 1").contains("20时至21时"));
        assertFalse(game.has("1 0"));
    }
}
