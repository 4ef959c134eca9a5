package com.dh.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity;
import com.dh.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Authorise as the platform channel does: IAwemeService.authorize from the host's registry, the
 * web authorisation (the platform's app is absent), the entry activity, and the AuthResponse that
 * comes back with the code and the merged scopes.
 */
@RunWith(RobolectricTestRunner.class)
public class AwemeAuthorizeTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void authorizeGivesTheCodeBackToTheGame() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        GBCommonSDK.onCreate(app);
        idle();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> init = new AtomicReference<>();
        GBCommonSDK.init(game, new InitCallback() {
            @Override
            public void onSuccess() {
                init.set("ok");
            }

            @Override
            public void onFailed(int errorCode, String message) {
                init.set(errorCode + " " + message);
            }
        });
        for (int i = 0; i < 60 && init.get() == null; i++) idle();
        assertEquals("ok", init.get());

        // the optional services' prepare and init stages: the client key from config.json, the SDK's config
        ServiceManager.dispatchLifecycle(app, "prepare");
        ServiceManager.dispatchLifecycle(app, "init");

        final AtomicReference<AuthResponse> answer = new AtomicReference<>();
        IAwemeService aweme = GBCommonSDK.getService(IAwemeService.class);
        assertNotNull(aweme);
        aweme.authorize(game, "user_info", response -> answer.set(response));

        Intent web = shadowOf(game).getNextStartedActivity();
        assertNotNull(String.valueOf(answer.get()), web);
        assertEquals(DouYinWebAuthorizeActivity.class.getName(), web.getComponent().getClassName());
        DouYinWebAuthorizeActivity page = Robolectric.buildActivity(DouYinWebAuthorizeActivity.class, web).setup().get();
        WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, m.group(1).replace("&amp;", "&")));

        Intent entry = shadowOf(page).getNextStartedActivity();
        assertEquals(DouYinEntryActivity.class.getName(), entry.getComponent().getClassName());
        DouYinEntryActivity entryActivity = Robolectric.buildActivity(DouYinEntryActivity.class, entry).setup().get();
        assertTrue(entryActivity.isFinishing());

        AuthResponse response = answer.get();
        assertNotNull(response);
        assertTrue(response.isSuccess());
        assertTrue(response.authCode.startsWith("web-code-"));
        assertEquals(AuthResponse.ENV_MOBILE, response.authorizeEnv);
        // the game's scope with the scopes merged in: user_info always, the game-account binding here
        assertEquals("user_info,webcast.game.doulink.game2dy.bind", response.grantedPermissions);
    }
}
