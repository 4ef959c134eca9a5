package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dh.stubserver.DalvadexHandlers;
import com.dh.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Account and password: register, login (the agreement asked first), change the password in its two steps. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Game game;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    @Test
    public void registerThenLoginAfterAWrongPassword() throws Exception {
        game = Game.started().atLoginScreen();
        game.tap("账号登录");
        game.tap("注册账号");
        game.type("请使用邮箱注册", "alice@example.com"); // the page asks for an e-mail
        game.type("dalvadex_view_pwd_edittext", "abc12345");
        game.tap("dalvadex_ql_cb");
        game.tap("dalvadex_btn_register");

        // back on the account screen with the new name; the agreement is asked before the login is sent
        game.type("dalvadex_view_pwd_edittext", "wrong999");
        game.tap("dalvadex_btn_login");
        assertTrue(game.shows("dalvadex_agreement_btn_agree"));
        game.tap("dalvadex_agreement_btn_agree");
        game.until(() -> game.has("1 1"));
        assertEquals("账号或密码错误", game.find("1 1"));

        Thread.sleep(1600); // taps closer than that (on the wall clock) are dropped as a double click
        game.type("dalvadex_view_pwd_edittext", "abc12345");
        game.tap("dalvadex_btn_login");
        game.until(() -> game.showsQuietly("dalvadex_btn_commit"));
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + game.dump(), game.shows("dalvadex_btn_commit"));
        // no real name yet: the id-card dialog, which this account may close
        game.tap("dalvadex_iv_close");
        game.until(() -> game.has("1 0"));
        assertTrue(game.answers + game.dump(), game.has("1 0"));
        assertEquals("alice@example.com", new JSONObject(game.find("1 0")).getString("account"));
    }

    @Test
    public void changePasswordThenLoginWithIt() throws Exception {
        StubServer.ensureStarted();
        post("action=sendphonecode&mobile=13600136000");
        post("action=phonecodelogin&mobile=13600136000&phonecode=" + DalvadexHandlers.lastCode("13600136000"));

        game = Game.started().atLoginScreen();
        game.tap("账号登录");
        game.type("dalvadex_view_edittext", "13600136000");
        game.tap("忘记密码");
        game.tap("dalvadex_btn_next");
        String code = DalvadexHandlers.lastCode("13600136000");
        assertNotNull("a code to the account's phone", code);
        game.type("dalvadex_view_et_chaptcha_input", code);
        game.settle(1000);
        assertTrue(game.shows("请设置账号 13600136000 的密码。"));
        game.type("dalvadex_view_pwd_edittext", "newpass88");
        game.tap("dalvadex_btn_next");

        // back on the account screen: the new password signs in
        game.tap("dalvadex_ql_cb");
        game.type("dalvadex_view_pwd_edittext", "newpass88");
        game.tap("dalvadex_btn_login");
        game.until(() -> game.showsQuietly("dalvadex_btn_commit"));
        assertTrue(game.answers + game.dump(), game.shows("dalvadex_btn_commit"));
        game.tap("dalvadex_iv_close");
        game.until(() -> game.has("1 0"));
        assertFalse(game.answers.toString(), game.has("1 1"));
        assertEquals("13600136000", new JSONObject(game.find("1 0")).getString("account"));
    }

    /** The phone's own request to the login service (an account that exists before the test). */
    private static void post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/game/login/Native/AjaxQuickLoginSDK.ashx").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
