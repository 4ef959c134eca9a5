package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dh.stubserver.AdSdkHandlers;
import com.velrilio.core.BaseAdStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashAd;
import com.velrilio.sdk.splash.WMSplashAdListener;
import com.velrilio.sdk.splash.WMSplashAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The CSJ adapter through the core: its splash view goes into the media's container, its
 * full-screen interstitial plays and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjAdapterTest {

    @Test
    public void rewardedVideoIsLoadedDrawnAndReportedByTheAdSdk() throws Exception {
        AdSdkHandlers.ADS.clear();
        AdSdkHandlers.UPLOADS.clear();
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMRewardAd ad = new WMRewardAd(activity, new WMRewardAdRequest("tobid_reward_csj", null, null));
        ad.setRewardAdListener(new WMRewardAdListener() {
            public void onVideoAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onVideoAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onVideoAdPlayStart(AdInfo adInfo) { events.add("start " + adInfo.getNetworkId()); }
            public void onVideoAdPlayError(WindMillError error, String placementId) { events.add("playError " + error.getMessage()); }
            public void onVideoAdPlayEnd(AdInfo adInfo) { }
            public void onVideoAdClicked(AdInfo adInfo) { }
            public void onVideoAdClosed(AdInfo adInfo) { events.add("closed"); }
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo info) { events.add("rewarded"); }
        });
        ad.loadAd();
        RewardAdTest.idle();
        assertEquals("[init, loaded]", events.toString());
        assertTrue(AdSdkHandlers.ADS.toString(), AdSdkHandlers.ADS.contains("csj-reward-1"));
        TTRewardVideoAd csj = (TTRewardVideoAd) ((BaseAdStandIn) ad.getRewardAd()).loads.get(0).adapter.getChannelObject();
        // the adapter's mediation slot reaches the request
        assertTrue(csj.slot.mediationAdSlot.getExtraObject().containsKey("pangle"));

        ad.showAd(activity, null);
        RewardAdTest.idle();
        assertEquals("[init, loaded, start 13, rewarded, closed]", events.toString());
        assertFalse(AdSdkHandlers.UPLOADS.isEmpty());
    }

    @Test
    public void splashAndFullScreenInterstitial() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        WMSplashAd splash = new WMSplashAd(activity, new WMSplashAdRequest("tobid_splash_csj", null, null), new WMSplashAdListener() {
            public void onSplashAdSuccessLoad(String placementId) { events.add("splash loaded"); }
            public void onSplashAdFailToLoad(WindMillError error, String placementId) { events.add("splash loadError " + error.getMessage()); }
            public void onSplashAdSuccessPresent(AdInfo adInfo) { events.add("splash shown " + adInfo.getNetworkId()); }
            public void onSplashAdFailToPresent(WindMillError error, String placementId) { events.add("splash showError " + error.getMessage()); }
            public void onSplashAdClicked(AdInfo adInfo) { }
            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd) { events.add("splash closed"); }
        });
        splash.loadAdAndShow(container);
        RewardAdTest.idle();
        assertEquals("[init, splash loaded, splash shown 13, splash closed]", events.toString());

        events.clear();
        WMInterstitialAd ad = new WMInterstitialAd(activity, new WMInterstitialAdRequest("tobid_interstitial_csj", null, null));
        ad.setInterstitialAdListener(new WMInterstitialAdListener() {
            public void onInterstitialAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onInterstitialAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onInterstitialAdPlayStart(AdInfo adInfo) { events.add("start"); }
            public void onInterstitialAdPlayEnd(AdInfo adInfo) { events.add("end"); }
            public void onInterstitialAdClicked(AdInfo adInfo) { }
            public void onInterstitialAdClosed(AdInfo adInfo) { events.add("closed"); }
            public void onInterstitialAdPlayError(WindMillError error, String placementId) { events.add("playError " + error.getMessage()); }
        });
        ad.loadAd();
        RewardAdTest.idle();
        ad.showAd(activity, null);
        RewardAdTest.idle();
        assertEquals("[loaded, start, end, closed]", events.toString());
    }
}
