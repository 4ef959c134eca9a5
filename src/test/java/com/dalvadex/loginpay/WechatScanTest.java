package com.dalvadex.loginpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvadex.login.channel.wechat.scan.ScanAuth;
import com.dalvadex.login.channel.wechat.scan.ScanDialog;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/**
 * WeChat's QR login (no WeChat app on the device): WeChat's SDK hands ScanAuth the QR picture (here the test does, in
 * the SDK's place: its QR service is not reachable from here), the ScanDialog shows it, and once the player has
 * scanned, the code signs in at the login server.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatScanTest {
    private Game game;

    @After
    public void stop() {
        if (game != null) game.stop();
    }

    private static ImageView qr(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView r = qr(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void qrShownThenScannedCodeSignsIn() throws Exception {
        game = Game.started().atLoginScreen();
        Recorder login = new Recorder();
        ScanAuth auth = new ScanAuth(game.top(), "wx-app-1", 1127, login); // as WechatApi makes it

        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        auth.onAuthGotQrcode("", png.toByteArray());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScanDialog && dialog.isShowing());
        ImageView image = qr(dialog.getWindow().getDecorView());
        assertNotNull(image);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        auth.onQrcodeScanned();
        auth.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-code-7");
        assertFalse(dialog.isShowing());
        game.until(() -> login.has("login ok "));
        JSONObject datum = new JSONObject(login.find("login ok "));
        assertEquals(10000, datum.getInt("resultCode"));
    }
}
