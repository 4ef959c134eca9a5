package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dh.framework.utils.DHSPUtils;
import com.dh.stubserver.DalvadexHandlers;
import com.selnenex.unity.DHUnityHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Login through DHUnityHelper: the login screen (PhoneLoginActivity) and what comes back to the game. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {
    private Game game;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    @Test
    public void guestLoginThenSavedTokenLogin() throws Exception {
        game = Game.started().atLoginScreen();
        game.tap("快速试玩");
        game.until(() -> game.has("1 0"));
        JSONObject first = new JSONObject(game.find("1 0"));
        assertEquals("LoginType_Quick_Visitor", first.getString("logintype"));

        // the next start: the saved token signs in once the notice is closed, without the login screen
        game.answers.clear();
        Game.newProcess();
        game.atFirstScreen();
        game.until(() -> game.has("1 0"));
        assertEquals(first.getString("accountid"), new JSONObject(game.find("1 0")).getString("accountid"));
        assertFalse(game.shows("快速试玩"));

        // after a logout the token is not used: the login screens come up again
        game.answers.clear();
        DHUnityHelper.logout(game);
        game.atFirstScreen();
        assertFalse(game.has("1 0"));
        assertTrue(game.dump(), game.shows("dalvadex_btn_login") || game.shows("快速试玩"));
    }

    @Test
    public void theNoticeBeforeLoginShowsTheAnnouncement() throws Exception {
        game = Game.started();
        DHUnityHelper.login(game);
        game.settle(2000);
        String notice = ((TextView) game.view("dalvadex_dialog_underage_content")).getText().toString();
        assertTrue(notice, notice.startsWith("健康游戏忠告"));
    }

    @Test
    public void checkRealNameAnswersThroughTheToolsChannel() throws Exception {
        game = Game.started().atLoginScreen();
        game.tap("快速试玩");
        game.until(() -> game.has("1 0"));

        DHUnityHelper.checkRealName(game);
        game.until(() -> game.has("31 "));
        assertEquals(0, new JSONObject(game.find("31 0")).getInt("isRealNameAuth"));
    }

    @Test
    public void phoneAndSmsCodeThenRealName() throws Exception {
        game = Game.started().atLoginScreen();
        game.type("dalvadex_et_phone", "13900139000");
        game.tap("获取验证码");
        String code = DalvadexHandlers.lastCode("13900139000");
        assertNotNull("the code was sent", code);
        game.type("dalvadex_view_et_chaptcha_input", code);
        game.settle(2000);

        // a new phone account has no real name: the id-card dialog comes before the game hears of the login
        assertFalse(game.has("1 0"));
        game.type("dalvadex_edittext_name", "张三");
        game.type("dalvadex_edittext_idcard", "110101200001011234");
        game.tap("dalvadex_ql_cb");
        game.tap("dalvadex_btn_commit");
        game.until(() -> game.has("1 0"));
        JSONObject login = new JSONObject(game.find("1 0"));
        assertEquals("13900139000", login.getString("account"));

        // the next start without a saved session: the historical accounts screen offers the phone account
        game.answers.clear();
        Game.newProcess();
        DHSPUtils.getInstance(game.top()).getSharedPreferences().edit().remove("loginResult").commit();
        game.atFirstScreen();
        assertTrue(game.dump(), game.shows("139****9000"));
        game.tap("dalvadex_btn_login");
        game.until(() -> game.has("1 0"));
        assertEquals(login.getString("accountid"), new JSONObject(game.find("1 0")).getString("accountid"));
    }

    @Test
    public void wrongSmsCodeFailsTheLogin() throws Exception {
        game = Game.started().atLoginScreen();
        game.type("dalvadex_et_phone", "13700137000");
        game.tap("获取验证码");
        String code = DalvadexHandlers.lastCode("13700137000");
        game.type("dalvadex_view_et_chaptcha_input", "000000".equals(code) ? "111111" : "000000");
        game.until(() -> game.has("1 1"));
        assertEquals("验证码错误", game.find("1 1"));
        assertFalse(game.has("1 0"));
    }
}
