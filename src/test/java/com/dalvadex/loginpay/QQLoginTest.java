package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnenex.unity.DHUnityHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QQ login from the login screen: a new QQ account gives its real name, and the next QQ login finds the same account. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {
    private Game game;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    @Test
    public void qqLoginThenAgainTheSameAccount() throws Exception {
        game = Game.started().atLoginScreen();
        game.tap("QQ登录");
        game.settle(1500);
        assertFalse(game.has("1 0"));
        game.type("dalvadex_edittext_name", "王五");
        game.type("dalvadex_edittext_idcard", "110101199001011234");
        game.tap("dalvadex_ql_cb");
        game.tap("dalvadex_btn_commit");
        game.until(() -> game.has("1 0"));
        JSONObject first = new JSONObject(game.find("1 0"));

        game.answers.clear();
        DHUnityHelper.logout(game);
        game.atLoginScreen();
        game.tap("QQ登录");
        game.until(() -> game.has("1 0"));
        assertTrue(game.answers + game.dump(), game.has("1 0"));
        assertEquals(first.getString("accountid"), new JSONObject(game.find("1 0")).getString("accountid"));
        assertFalse(game.shows("dalvadex_btn_commit"));
    }
}
