package com.dh.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.webkit.WebView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.openverifiedexchange.OpenVerifiedExchangeLauncher;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.VerifiedExchangeBottomSheetDialogFragment;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity;
import com.dh.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Real-name verified exchange: the real-name info is fetched, the two-page sheet is confirmed, the
 * authorisation with the real-name scope goes out (on the web, as the platform's app is absent) and
 * its answer reaches the game's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifiedExchangeTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void confirmedSheetSendsRealNameAuthorisation() throws Exception {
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
        ServiceManager.dispatchLifecycle(app, "prepare");
        ServiceManager.dispatchLifecycle(app, "init");

        final AtomicReference<AuthResponse> answer = new AtomicReference<>();
        ServiceManager.getService(IAwemeAuthInnerService.class)
                .verifiedExchange(game, "awk-test", "act.client-token", response -> answer.set(response));
        Fragment sheet = null;
        for (int i = 0; i < 100 && sheet == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            sheet = game.getFragmentManager().findFragmentByTag("VerifiedExchangeBottomSheetDialog");
        }
        assertNotNull("sheet shown", sheet);
        int btnId = game.getResources().getIdentifier("verified_exchange_confirm_button", "id", game.getPackageName());
        sheet.getView().findViewById(btnId).performClick();
        ShadowLooper.idleMainLooper();
        sheet.getView().findViewById(btnId).performClick();
        ShadowLooper.idleMainLooper();

        Intent web = shadowOf(game).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(DouYinWebAuthorizeActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("skip_auth_confirm,real.name.sync", new Authorization.Request(web.getExtras()).scope);
        DouYinWebAuthorizeActivity page = Robolectric.buildActivity(DouYinWebAuthorizeActivity.class, web).setup().get();
        WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String html = new Scanner(new URL(shadowOf(view).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, m.group(1).replace("&amp;", "&")));
        Intent entry = shadowOf(page).getNextStartedActivity();
        assertEquals(DouYinEntryActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(DouYinEntryActivity.class, entry).setup();

        assertNotNull(answer.get());
        assertTrue(answer.get().isSuccess());
        assertEquals("skip_auth_confirm,real.name.sync", answer.get().grantedPermissions);
    }

    @Test
    public void sheetRestoredByTheSystemClosesQuietly() {
        DynamicR.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        final StringBuilder heard = new StringBuilder();
        VerifiedExchangeBottomSheetDialogFragment.show(game.get().getFragmentManager(),
                new VerifiedExchangeModel("Game", "", "Source", "", "id-1", "Name", "", "", "android", true, new String[]{"real name"}),
                true, "awk-test", "Game", "", "android", new OpenVerifiedExchangeLauncher.DialogResultListener() {
                    @Override
                    public void onConfirm() {
                        heard.append("confirm;");
                    }

                    @Override
                    public void onCancel() {
                        heard.append("cancel;");
                    }
                });
        ShadowLooper.idleMainLooper();

        game.recreate(); // a rotation: the system restores the sheet without its caller's listener and model
        ShadowLooper.idleMainLooper();
        assertNull(game.get().getFragmentManager().findFragmentByTag("VerifiedExchangeBottomSheetDialog"));
        assertEquals("cancel;", heard.toString());
    }
}
