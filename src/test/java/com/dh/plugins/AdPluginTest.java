package com.dh.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dh.DALVADEXHelper;
import com.dh.ad.DHAd;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.plugin.base.ad.IDHAd;
import com.dh.stubserver.StubServer;
import com.selnenex.unity.DHUnityActivity;
import com.selnenex.unity.DHUnityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's playAd calls after the SDK's init: couldPlayAd and isReady answer 25, a rewarded
 * play answers 5 (7 to the game's scripts), through DHAd, the variable channel and tobid on the
 * ad aggregation SDK (its CSJ placement); a played ad is used up until the next load.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {

    static final List<String> game = new CopyOnWriteArrayList<>();

    static final DHUnityHelper.IDHUnityCallback scripts = new DHUnityHelper.IDHUnityCallback() {
        public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
            game.add(requestCode + " " + resultCode + " " + resultData);
        }

        public void onDALVADEXResult(String methodName, int resultCode, String resultData) {
        }
    };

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

    private static void playAd(String method) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "0");
        map.put("adType", "0");
        map.put("methodName", method);
        DHUnityHelper.playAd(map, scripts);
    }

    @Test
    public void couldPlayIsReadyAndPlayRewarded() throws Exception {
        DALVADEXHelper.debugEnabled = true; // the splash has run
        CacheManager.putByNotSaveToSP("tobid_placementId", "tobid_reward_csj"); // as --set gives a run
        StubServer.ensureStarted(); // the CSJ SDK's ad server
        com.dh.logsdk.log.Log.setPrint(true);
        Activity activity = Robolectric.buildActivity(DHUnityActivity.class).setup().get();
        DHUnityHelper.init(scripts);
        IDHAd ad = DALVADEXHelper.getInstance().getAd();
        for (int i = 0; i < 100 && !(ad instanceof DHAd); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            ad = DALVADEXHelper.getInstance().getAd();
        }
        assertTrue(String.valueOf(ad), ad instanceof DHAd);
        // the hub inits each plugin once per process; the ad plugin's own init answers when the
        // ad SDK has started (at once when it already has)
        List<String> init = new CopyOnWriteArrayList<>();
        IDHSDKCallback initAnswer = (r, c, d) -> init.add(r + " " + c);
        ad.init(activity, initAnswer);
        waitFor(init, "0 ");
        assertTrue(init.toString(), init.contains("0 0"));

        game.clear();
        playAd("couldPlayAd");
        waitFor(game, "25 ");
        assertTrue(game.toString(), game.contains("25 0 ad ready"));

        game.clear();
        playAd("isReady");
        waitFor(game, "25 ");
        assertTrue(game.toString(), game.contains("25 0 ad ready"));

        game.clear();
        playAd("playAd");
        waitFor(game, "7 ");
        assertTrue(game.toString(), game.contains("7 0 ad reward"));
        // the play and its close are tracked (advert_event) through the analytics plugin
        int tracked = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DHLogger")) {
            if (item.msg.startsWith("101 advert_event {")) tracked++;
        }
        assertTrue(String.valueOf(tracked), tracked >= 2);

        game.clear();
        playAd("playAd");
        waitFor(game, "25 ");
        assertTrue(game.toString(), game.contains("25 1 not ready") && !has(game, "7 "));
    }

    @Test
    public void playAdWithNoAdChannelLoadedAnswersNotInit() throws Exception {
        DALVADEXHelper.debugEnabled = true; // the splash has run
        Activity activity = Robolectric.buildActivity(DHUnityActivity.class).setup().get();
        DHAd ad = DHAd.getInstance();
        ad.onDestroy(activity); // the ad channel is released, as when the game's activity is destroyed
        List<String> answers = new CopyOnWriteArrayList<>();
        ad.playAd(activity, "0", 0, (r, c, d) -> answers.add(r + " " + c + " " + d));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.toString(), answers.contains("0 1 ad sdk not init"));
    }
}
