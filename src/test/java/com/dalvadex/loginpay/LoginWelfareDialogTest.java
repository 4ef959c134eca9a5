package com.dalvadex.loginpay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvadex.attracttraffic.DHAttractTrafficLoginWelfareConfig;
import com.dalvadex.attracttraffic.DHAttractTrafficLoginWelfareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The after-login welfare popup: it shows the coupon from its config, and a tap hands the config on once. */
@RunWith(RobolectricTestRunner.class)
public class LoginWelfareDialogTest {

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void showsCouponAndHandsOnTheTap() throws Exception {
        Activity game = LoginPayEnv.host();
        DHAttractTrafficLoginWelfareConfig config = DHAttractTrafficLoginWelfareConfig.fromJson(
                "{\"oneDayTimes\":1,\"packageName\":\"com.example.center\",\"money\":\"18\",\"fullMoney\":\"98\",\"jumpUrl\":\"http://127.0.0.1:18080/game/login/center\"}");
        AtomicReference<DHAttractTrafficLoginWelfareConfig> clicked = new AtomicReference<>();
        DHAttractTrafficLoginWelfareDialog.show(game, config, clicked::set);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(showsText(root, "18"));

        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        content.performClick();
        content.performClick();
        assertSame(config, clicked.get());
        assertFalse(dialog.isShowing());
    }
}
