package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvadex.login.ui.protocol.ProtocolWebActivity;
import com.dalvadex.widget.FloatDisplay;
import com.dalvadex.widget.vip.VipDisplay;
import com.dh.framework.manager.CacheManager;
import com.dh.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The VIP float: shown for the role played, its ball opens the VIP pages (home shows the level, its rules open in ProtocolWebActivity). */
@RunWith(RobolectricTestRunner.class)
public class VipFloatTest {

    /** A guest account of the login service, saved as the program saves a login. */
    static void loggedIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/game/login/Native/AjaxQuickLoginSDK.ashx").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("action=mobileuserlogin&appid=10001&mobileinfo=vip-test-device".getBytes("UTF-8"));
        }
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        CacheManager.put("loginResult", new JSONObject(body).getJSONObject("datum").toString());
    }

    @Test
    public void showThenOpenHome() throws Exception {
        StubServer.ensureStarted();
        Activity game = LoginPayEnv.host();
        loggedIn();
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("areaId", "1");
        role.putString("roleName", "hero");
        VipDisplay.get().show(game, role);
        LoginPayEnv.until(() -> FloatDisplay.isShowVip);
        assertTrue(FloatDisplay.isShowVip);
        assertEquals(1, VipDisplay.get().getInfo().getJSONObject("user").getInt("svipLevel"));

        VipDisplay.get().openPanel(game);
        LoginPayEnv.until(() -> LoginPayEnv.view(game, "dalvadex_vip_home_content") != null);
        TextView content = LoginPayEnv.view(game, "dalvadex_vip_home_content");
        assertNotNull(content);
        assertTrue(content.getText().toString(), content.getText().toString().contains("V1"));
        TextView summary = LoginPayEnv.view(game, "dalvadex_vip_home_summary");
        assertTrue(summary.getText().toString(), summary.getText().toString().contains("V2"));

        // the explanation opens the agreement page host (ProtocolWebActivity) on the VIP rules' address
        LoginPayEnv.view(game, "dalvadex_vip_home_explain").performClick();
        ProtocolWebActivity rules = LoginPayEnv.next(game, ProtocolWebActivity.class);
        LoginPayEnv.until(() -> LoginPayEnv.view(rules, "dalvadex_protocol_webview") != null);
        android.webkit.WebView web = LoginPayEnv.view(rules, "dalvadex_protocol_webview");
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), shadowOf(web).getLastLoadedUrl().startsWith(StubServer.baseUrl()));

        VipDisplay.get().hide(game);
        assertTrue(!FloatDisplay.isShowVip && !VipDisplay.get().isPanelShowing());
    }
}
