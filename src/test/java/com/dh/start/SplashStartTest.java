package com.dh.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dh.platform.widget.SplashActivity;
import com.dh.stubserver.StubServer;
import com.selnenex.unity.DHUnityActivity;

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
}
