package com.dalvadex.part3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dh.stubserver.DalvadexHandlers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

/**
 * After login, the real name of a minor: the underage notice is confirmed, then outside the minors' play hours the
 * health-game tips refuse the game, and closing them fails the login with the rule.
 */
@RunWith(RobolectricTestRunner.class)
public class MinorLoginTest {
    private Game game;

    @After
    public void stop() {
        DalvadexHandlers.clock = Clock.systemDefaultZone();
        if (game != null) game.stop();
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
