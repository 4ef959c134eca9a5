package com.dalvadex.loginpay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dh.start.StartSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The attract-traffic float: after a login the icon shows (the shipped settings turn it on); a tap opens its panel,
 * whose service page files a work order that the order list then shows, and whose welfare page lists the gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class AttractTrafficFloatTest {
    private Game game;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    /** Logs in from the first screen; after it the float icon shows. */
    private void logIn() throws Exception {
        game = Game.started().atFirstScreen();
        game.tap("dalvadex_ql_cb");
        game.tap("dalvadex_btn_login");
        game.settle(1500);
        if (game.shows("dalvadex_btn_commit")) game.tap("dalvadex_iv_close");
        game.until(() -> game.has("1 0"));
        game.settle(1000);
    }

    @Test
    public void iconOpensPanelWhereServiceFilesAnOrder() throws Exception {
        logIn();

        game.tap("dh_attract_traffic_float_icon_img"); // its touch listener takes the tap
        assertFalse(game.shows("dh_attract_traffic_float_icon_img"));
        assertTrue(game.dump(), game.shows("钱包"));

        game.tap("dh_attract_traffic_float_service");
        game.tap("新建工单");
        game.tap("提交");
        assertTrue("a type is asked for first" + game.dump(), game.shows("新建工单"));
        game.tap("dh_attract_traffic_float_service_dropdown");
        game.tap("登录问题");
        game.type("请详细描述问题", "登录后掉线");
        game.tap("提交");
        game.until(() -> game.showsQuietly("待处理"));
        assertTrue(game.dump(), game.shows("登录后掉线") && game.shows("待处理"));

        game.tap("dh_attract_traffic_float_welfare");
        game.tap("礼包");
        assertTrue(game.dump(), game.shows("新手礼包"));
    }

    @Test
    public void panelClosedWhileWelfareListLoads() throws Exception {
        logIn();
        game.tap("dh_attract_traffic_float_icon_img");

        StartSession.press(game.view("dh_attract_traffic_float_welfare")); // its list is asked for
        StartSession.press(Game.windows().get(0)); // a tap beside the panel closes it before the answer
        game.settle(2000);
        Thread.sleep(400); // taps on the icon closer than that (on the wall clock) to its last one are dropped
        game.tap("dh_attract_traffic_float_icon_img"); // the icon is back and opens the panel again
        assertTrue(game.dump(), game.shows("钱包"));
    }
}
