package com.dh.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.dh.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Authorisation on the web (the platform's app is absent): the page comes from the platform's
 * server (stand-in), the user agrees, and the code goes to the caller's entry activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAuthorizeTest {
    private static final String ENTRY = "com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity";

    @Test
    public void agreedWebPageSendsCodeToEntry() throws Exception {
        StubServer.ensureStarted();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DouYinOpenApiFactory.initConfig(new DouYinOpenSDKConfig.Builder().context(game).clientKey("awk-test").build());
        DouYinOpenApiFactory.init(new DouYinOpenConfig("awk-test"));
        DouYinOpenApi api = DouYinOpenApiFactory.create(game);

        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info,mobile";
        request.state = "ww";
        request.callerLocalEntry = ENTRY;
        assertTrue(api.authorize(request));

        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(DouYinWebAuthorizeActivity.class.getName(), web.getComponent().getClassName());
        ActivityController<DouYinWebAuthorizeActivity> controller =
                Robolectric.buildActivity(DouYinWebAuthorizeActivity.class, web).setup();
        DouYinWebAuthorizeActivity page = controller.get();
        String url = shadowOf(findWebView(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/openplatform/platform/oauth/connect/"));

        // what the page shows: its "agree" link
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        String html = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        String agree = m.group(1).replace("&amp;", "&");
        // the page goes to the link, as the user's tap would make it
        WebView view = findWebView(page);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, agree));

        Intent answer = shadowOf(page).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals(ENTRY, answer.getComponent().getClassName());
        Authorization.Response response = new Authorization.Response(answer.getExtras());
        assertEquals(0, response.errorCode);
        assertTrue(response.authCode.startsWith("web-code-"));
        assertEquals("ww", response.state);
        assertEquals("user_info,mobile", response.grantedPermissions);
        assertTrue(page.isFinishing());
    }

    private static WebView findWebView(Activity activity) {
        android.view.View content = activity.findViewById(android.R.id.content);
        return (WebView) ((android.view.ViewGroup) content).getChildAt(0);
    }
}
