package com.dh.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dh.framework.manager.CacheManager;
import com.dh.platform.widget.SplashActivity;
import com.dh.stubserver.StubServer;
import com.selnenex.unity.DHUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start as a device runs it: the splash asks for the agreement first, agreeing opens the game. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Before
    public void firstStart() {
        CacheManager.put("user_perm_confirm", ""); // a first start: an earlier test's agreement is not remembered
    }

    @Test
    public void agreeingToTheAgreementOpensTheGame() {
        StubServer.ensureStarted();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("the agreement dialog shows on a first start", agreement);
        View agree = agreement.findViewById(splash.getResources().getIdentifier("dh_dialog_btn_2", "id", splash.getPackageName()));
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash starts the game after the agreement", next);
        assertEquals(DHUnityActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLinkInTheAgreementOpensItsPageInTheApp() {
        StubServer.ensureStarted();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView text = agreement.findViewById(splash.getResources().getIdentifier("dh_ql_tv_agreement", "id", splash.getPackageName()));
        Spanned shown = (Spanned) text.getText();
        int at = shown.toString().indexOf("《用户服务协议》") + 1;
        // a tap on the link: the text's link movement clicks the first clickable span under the finger
        shown.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a tap on the link opens no browser", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("the link's page shows over the agreement", splash.getFragmentManager().findFragmentByTag("PrivacyPolicyTipsDialog"));
    }
}
