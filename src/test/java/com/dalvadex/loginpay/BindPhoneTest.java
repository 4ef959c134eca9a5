package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dh.stubserver.DalvadexHandlers;
import com.selnenex.unity.DHUnityHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone binding as the game asks for it (delegateBindPhone, version 2): the number, its SMS code, the bound account. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private Game game;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    @Test
    public void guestBindsANumberWithItsCode() throws Exception {
        game = Game.started().atLoginScreen();
        game.tap("快速试玩");
        game.until(() -> game.has("1 0"));
        String accountid = new JSONObject(game.find("1 0")).getString("accountid");

        DHUnityHelper.delegateBindPhone("{\"version\":2}", game);
        game.settle(1000);
        game.type("dalvadex_view_binding_edittext_phone", "13500135000");
        game.tap("dalvadex_view_binding_edittext_next");
        assertTrue(game.dump(), game.shows("dalvadex_view_edittext_code_input"));
        game.type("dalvadex_view_edittext_code_input", "000000".equals(DalvadexHandlers.lastCode("13500135000")) ? "111111" : "000000");
        assertFalse("a wrong code binds nothing", game.has("103 0"));

        game.type("dalvadex_view_edittext_code_input", DalvadexHandlers.lastCode("13500135000"));
        game.until(() -> game.has("103 0"));
        JSONObject bound = new JSONObject(game.find("103 0"));
        assertEquals("1", bound.getString("success"));
        assertEquals("135****5000", bound.getString("bindPhone"));
        assertEquals(accountid, bound.getJSONObject("bindAccount").getString("accountid"));
        assertFalse(game.shows("dalvadex_view_edittext_code_input"));

        // the bound number made the security phone: the guest stays logged in
        DHUnityHelper.bindSecurityPhone("{\"version\":2}", game);
        game.until(() -> game.has("106 0"));
        DHUnityHelper.querySecurityBindPhone("{\"version\":2}", game);
        game.until(() -> game.has("107 "));
        assertEquals("1", new JSONObject(game.find("107 0")).getString("success"));
    }
}
