package com.dh.thirdparty;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dh.ad.channel.advert.DHAd2advert;
import com.dh.platform.channel.advert.DHPlatform2advert;
import com.dh.platform.channel.advert.SplashActivity;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.stubserver.AnalyticsHandlers;
import com.dh.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The advert channel package (its Application and splash, assets/dh_advert_config.json): the splash
 * starts the media plugins, a game login goes through the media judge to the analytics SDK, and the
 * ads go through the configured ad channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dh.platform.channel.advert.Application.class)
public class AdvertPackageTest {

    private static boolean received(String part) {
        for (String r : AnalyticsHandlers.RECEIVED) if (r.contains(part)) return true;
        return false;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    @Test
    public void gameLoginReachesTheMediaSdkAndAdsTheAdChannel() throws Exception {
        StubServer.ensureStarted();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the agreement first (once a process): the splash prepares the channel after it
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(splash.getResources()
                    .getIdentifier("dh_dialog_btn_2", "id", splash.getPackageName())).performClick();
        }
        idleUntil(() -> received("/gravity/initialize"));
        assertTrue(AnalyticsHandlers.RECEIVED.toString(), received("/gravity/initialize"));

        DHPlatformGameUserInfo role = new DHPlatformGameUserInfo();
        DHPlatform2advert.getInstance().setGameUserInfo(splash, DHPlatformGameUserInfo.LOGIN_GAME, role);
        idleUntil(() -> received("$AppLogin"));
        assertTrue(AnalyticsHandlers.RECEIVED.toString(), received("$AppLogin"));

        List<String> answers = new CopyOnWriteArrayList<>();
        DHAd2advert.getInstance().init(splash, (r, c, d) -> answers.add(r + " " + c));
        idleUntil(() -> answers.contains("0 0"));
        DHAd2advert.getInstance().couldPlayAd(splash, "tobid_reward_1", 0, (r, c, d) -> answers.add(r + " " + c));
        idleUntil(() -> answers.contains("25 0"));
        assertTrue(answers.toString(), answers.contains("25 0"));
    }
}
