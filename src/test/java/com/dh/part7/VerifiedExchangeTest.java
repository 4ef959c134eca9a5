package com.dh.part7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.openverifiedexchange.OpenVerifiedExchangeLauncher;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeParams;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.dh.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Real-name verified exchange: the real-name info is fetched, the two-page sheet is confirmed, and
 * the authorisation with the real-name scope goes out (on the web, as the platform's app is absent).
 */
@RunWith(RobolectricTestRunner.class)
public class VerifiedExchangeTest {
    private static final String ENTRY = "com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity";

    @Test
    public void confirmedSheetSendsRealNameAuthorisation() throws Exception {
        StubServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicR.init(activity); // as the host framework's start does
        DouYinOpenApiFactory.initConfig(new DouYinOpenSDKConfig.Builder().context(activity).clientKey("awk-test").build());
        DouYinOpenApiFactory.init(new DouYinOpenConfig("awk-test"));

        new OpenVerifiedExchangeLauncher(new VerifiedExchangeParams(true, "act.token", "osdk", "awk-test", ENTRY))
                .start(activity);
        Fragment sheet = null;
        for (int i = 0; i < 100 && sheet == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            sheet = activity.getFragmentManager().findFragmentByTag("VerifiedExchangeBottomSheetDialog");
        }
        assertNotNull("sheet shown", sheet);
        View root = sheet.getView();
        int btnId = activity.getResources().getIdentifier("verified_exchange_confirm_button", "id", activity.getPackageName());
        root.findViewById(btnId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(btnId).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DouYinWebAuthorizeActivity.class.getName(), next.getComponent().getClassName());
        Authorization.Request request = new Authorization.Request(next.getExtras());
        assertEquals("skip_auth_confirm,real.name.sync", request.scope);
        assertEquals(ENTRY, request.callerLocalEntry);
        assertTrue(activity.getFragmentManager().findFragmentByTag("VerifiedExchangeBottomSheetDialog") == null
                || !sheet.isAdded());
    }
}
