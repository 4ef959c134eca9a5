package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewarded video as the tobid channel drives it: start, load, ready, show; the events come back
 * from the network adapter the strategy names, through the core.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    /** Runs the main thread until it and the ad SDK's pool (its server requests) have been quiet for a while. */
    static void idle() throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) com.lorradex.executor.TaskExecutor.POOL;
        for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
            for (int j = 0; j < 20; j++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            quiet = pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            Thread.sleep(5);
        }
    }

    static Activity startSdk(List<String> events) throws Exception {
        com.dh.stubserver.StubServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WMAdConfig config = new WMAdConfig.Builder().customController(new WMCustomController() {
        }).build();
        WindMillAd.sharedAds().startWithAppId(activity, "tobid-app-1", config, new WindMillAd.WindMillAdInitListener() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onInitFailed(int code, String message) {
                events.add("initFailed " + code + " " + message);
            }
        });
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = startSdk(events);
        assertEquals("init", events.get(0));

        WMRewardAd rewardAd = new WMRewardAd(activity, new WMRewardAdRequest("tobid_reward_1", null, null));
        rewardAd.setRewardAdListener(new WMRewardAdListener() {
            public void onVideoAdLoadSuccess(String placementId) { events.add("loaded " + placementId); }
            public void onVideoAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onVideoAdPlayStart(AdInfo adInfo) { events.add("start " + adInfo.getNetworkId()); }
            public void onVideoAdPlayError(WindMillError error, String placementId) { events.add("playError " + error.getMessage()); }
            public void onVideoAdPlayEnd(AdInfo adInfo) { events.add("end"); }
            public void onVideoAdClicked(AdInfo adInfo) { events.add("click"); }
            public void onVideoAdClosed(AdInfo adInfo) { events.add("closed"); }
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo info) { events.add("rewarded " + info.isReward()); }
        });
        rewardAd.loadAd();
        idle();
        assertTrue(events.toString(), events.contains("loaded tobid_reward_1"));
        assertTrue(rewardAd.isReady());

        rewardAd.showAd(activity, null);
        idle();
        assertEquals(events.toString(), "start 9", events.get(2));
        assertTrue(events.toString(), events.contains("rewarded true"));
        assertEquals("closed", events.get(events.size() - 1));
        assertTrue(!rewardAd.isReady());
    }
}
