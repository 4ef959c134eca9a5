package com.dh.part4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dh.DALVADEXHelper;
import com.dh.ad.DHAd;
import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;
import com.dh.plugin.base.ad.IDHAd;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ads as the game asks for them after the SDK's init: couldPlayAd (25), isReady through exec (25),
 * playAd rewarded (5), through DHAd, the variable channel and tobid on the ad aggregation SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {

    static void waitFor(List<String> answers, String prefix) throws InterruptedException {
        for (int i = 0; i < 100 && !has(answers, prefix); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    static boolean has(List<String> answers, String prefix) {
        for (String a : answers) if (a.startsWith(prefix)) return true;
        return false;
    }

    @Test
    public void couldPlayIsReadyAndPlayRewarded() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        List<String> game = new CopyOnWriteArrayList<>();
        IDHSDKCallback toGame = (requestCode, resultCode, data) -> game.add(requestCode + " " + resultCode + " " + data);
        DALVADEXHelper.getInstance().init(activity, toGame);
        IDHAd ad = DALVADEXHelper.getInstance().getAd();
        for (int i = 0; i < 100 && !(ad instanceof DHAd); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            ad = DALVADEXHelper.getInstance().getAd();
        }
        assertTrue(String.valueOf(ad), ad instanceof DHAd);
        // the hub inits each plugin once per process; the ad plugin's own init answers when the
        // ad SDK has started (at once when it already has)
        ad.init(activity, toGame);
        waitFor(game, "0 ");
        assertTrue(game.toString(), game.get(0).startsWith("0 0 "));

        ad.couldPlayAd(activity, "0", 0, toGame);
        waitFor(game, "25 ");
        assertTrue(game.toString(), game.contains("25 0 ad ready"));

        List<String> ready = new CopyOnWriteArrayList<>();
        ad.exec(activity, "{\"methodName\":\"isReady\",\"uid\":\"0\",\"adType\":\"0\"}", new IDHUnionSDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ready.add(result);
            }

            @Override
            public void onFailure(Throwable error, int resultCode, String errorMessage) {
                ready.add("failure " + errorMessage);
            }
        });
        waitFor(ready, "{");
        JSONObject answer = new JSONObject(ready.get(0));
        assertEquals(25, answer.getInt("requestCode"));
        assertEquals(0, answer.getInt("resultCode"));

        ad.playAd(activity, "0", 0, toGame);
        waitFor(game, "5 ");
        assertTrue(game.toString(), game.contains("5 0 ad reward"));
    }
}
