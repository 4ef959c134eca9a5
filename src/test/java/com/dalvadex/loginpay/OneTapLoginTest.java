package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One-tap login: the operators' sign-in (AuthManager) offers the device's number; one tap signs in with that number. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {
    private Game game;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    @Test
    public void oneTapSignsInWithTheDevicesNumber() throws Exception {
        game = Game.started().atFirstScreen();
        String shown = ((android.widget.TextView) game.view("dalvadex_quick_phonenum")).getText().toString();
        game.tap("dalvadex_ql_cb");
        game.tap("dalvadex_btn_login");
        game.settle(1500);
        if (game.shows("dalvadex_btn_commit")) game.tap("dalvadex_iv_close"); // the real name, which it may skip
        game.until(() -> game.has("1 0"));
        assertTrue(game.answers + game.dump(), game.has("1 0"));
        JSONObject login = new JSONObject(game.find("1 0"));
        String number = login.getString("account");
        assertEquals(shown, number.substring(0, 3) + "****" + number.substring(7));
    }

    @Test
    public void agreementDialogLinkOpensTheAgreementPage() throws Exception {
        game = Game.started().atFirstScreen();
        game.tap("dalvadex_btn_login"); // the agreement not ticked: its dialog asks first
        android.view.View content = game.view("dalvadex_tv_agreement_content");
        com.dh.start.StartSession.linkOf(content, "《用户服务协议》").onClick(content);
        game.settle(1000);
        assertTrue(game.dump(), game.shows("dh_privacy_web"));
    }
}
