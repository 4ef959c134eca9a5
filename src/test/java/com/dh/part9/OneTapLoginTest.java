package com.dh.part9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvadex.login.ui.phone.PhoneLoginActivity;
import com.dh.DALVADEXHelper;
import com.dh.stubserver.StubServer;
import com.selnenex.unity.DHUnityActivity;
import com.selnenex.unity.DHUnityHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The game's login on a device with a SIM: the one-tap page shows the device's number; its login signs the number in and asks a new account for its real name. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {

    private final List<String> game = new CopyOnWriteArrayList<>();
    private final DHUnityHelper.IDHUnityCallback scripts = new DHUnityHelper.IDHUnityCallback() {
        public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
            game.add(requestCode + " " + resultCode + " " + resultData);
        }

        public void onDALVADEXResult(String methodName, int resultCode, String resultData) {
        }
    };
    private ActivityController<DHUnityActivity> host;

    @After
    public void stop() {
        host.pause().stop().destroy();
        DALVADEXHelper.debugEnabled = false;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private boolean answered(String prefix) {
        for (String a : game) if (a.startsWith(prefix)) return true;
        return false;
    }

    private static boolean idcardShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && view(d.getWindow().getDecorView(), "dalvadex_edittext_idcard") != null) return true;
        }
        return false;
    }

    private static View view(View root, String idName) {
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    @Test
    public void theOneTapPageLogsInWithTheDevicesNumber() throws Exception {
        StubServer.ensureStarted();
        DALVADEXHelper.debugEnabled = true; // the splash has run
        host = Robolectric.buildActivity(DHUnityActivity.class).setup();
        DHUnityHelper.init(scripts);
        until(() -> answered("0 "));
        assertTrue(game.toString(), answered("0 0 "));

        DHUnityHelper.login(scripts);
        Dialog[] notice = new Dialog[1];
        until(() -> (notice[0] = ShadowDialog.getLatestDialog()) != null && notice[0].isShowing());
        view(notice[0].getWindow().getDecorView(), "dalvadex_iv_close").performClick();
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(PhoneLoginActivity.class.getName(), started[0].getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PhoneLoginActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = page.getWindow().getDecorView();
        assertEquals("138****0000", ((TextView) view(root, "dalvadex_quick_phonenum")).getText().toString());

        view(root, "dalvadex_ql_cb").performClick();
        view(root, "dalvadex_btn_login").performClick();
        // the server knows the number's account now; a new account is asked for its real name first
        until(() -> idcardShown());
        assertTrue(idcardShown());
    }
}
