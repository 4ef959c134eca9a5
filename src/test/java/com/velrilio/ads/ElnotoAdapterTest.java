package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.velrilio.core.BaseAdStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.banner.WMAdViewImpl;
import com.velrilio.sdk.banner.WMBannerAdListener;
import com.velrilio.sdk.banner.WMBannerAdRequest;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdLoadListener;
import com.velrilio.sdk.natives.WMNativeAdRequest;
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
 * The GroMore (elnoto) adapters through the core: rewarded video wins the bidding over GDT and
 * plays; splash, full-screen interstitial, banner and feed ads load and show.
 */
@RunWith(RobolectricTestRunner.class)
public class ElnotoAdapterTest {

    @Test
    public void rewardWinsBiddingAndPlays() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMRewardAd rewardAd = new WMRewardAd(activity, new WMRewardAdRequest("tobid_reward_gro", null, null));
        rewardAd.setRewardAdListener(new WMRewardAdListener() {
            public void onVideoAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onVideoAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onVideoAdPlayStart(AdInfo adInfo) { events.add("start " + adInfo.getNetworkId() + " " + adInfo.geteCPM()); }
            public void onVideoAdPlayError(WindMillError error, String placementId) { events.add("playError " + error.getMessage()); }
            public void onVideoAdPlayEnd(AdInfo adInfo) { events.add("end"); }
            public void onVideoAdClicked(AdInfo adInfo) { }
            public void onVideoAdClosed(AdInfo adInfo) { events.add("closed"); }
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo info) { events.add("rewarded " + info.isReward()); }
        });
        rewardAd.loadAd();
        RewardAdTest.idle();
        assertTrue(rewardAd.isReady());
        BaseAdStandIn core = (BaseAdStandIn) rewardAd.getRewardAd();
        RewardVideoAD gdt = (RewardVideoAD) core.loads.get(1).adapter.getChannelObject();
        assertEquals(150, gdt.lossNotification.get("winPrice"));
        assertEquals(1, gdt.lossNotification.get("lossReason"));
        rewardAd.showAd(activity, null);
        RewardAdTest.idle();
        assertEquals("[init, loaded, start 22 150, end, rewarded true, closed]", events.toString());
    }

    @Test
    public void splashInterstitialBannerAndNative() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new WMSplashAd(activity, new WMSplashAdRequest("tobid_splash_gro", null, null), new WMSplashAdListener() {
            public void onSplashAdSuccessLoad(String placementId) { events.add("splash loaded"); }
            public void onSplashAdFailToLoad(WindMillError error, String placementId) { events.add("splash loadError " + error.getMessage()); }
            public void onSplashAdSuccessPresent(AdInfo adInfo) { events.add("splash shown " + adInfo.getNetworkId()); }
            public void onSplashAdFailToPresent(WindMillError error, String placementId) { events.add("splash showError " + error.getMessage()); }
            public void onSplashAdClicked(AdInfo adInfo) { }
            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd) { events.add("splash closed"); }
        }).loadAdAndShow(container);
        RewardAdTest.idle();

        WMInterstitialAd interstitial = new WMInterstitialAd(activity, new WMInterstitialAdRequest("tobid_interstitial_gro", null, null));
        interstitial.setInterstitialAdListener(new WMInterstitialAdListener() {
            public void onInterstitialAdLoadSuccess(String placementId) { events.add("interstitial loaded"); }
            public void onInterstitialAdLoadError(WindMillError error, String placementId) { events.add("interstitial loadError " + error.getMessage()); }
            public void onInterstitialAdPlayStart(AdInfo adInfo) { events.add("interstitial start"); }
            public void onInterstitialAdPlayEnd(AdInfo adInfo) { }
            public void onInterstitialAdClicked(AdInfo adInfo) { }
            public void onInterstitialAdClosed(AdInfo adInfo) { events.add("interstitial closed"); }
            public void onInterstitialAdPlayError(WindMillError error, String placementId) { events.add("interstitial playError " + error.getMessage()); }
        });
        interstitial.loadAd();
        RewardAdTest.idle();
        interstitial.showAd(activity, null);
        RewardAdTest.idle();

        WMAdViewImpl banner = new WMAdViewImpl(activity);
        banner.setBannerAdListener(new WMBannerAdListener() {
            public void onAdLoadSuccess(String placementId) { events.add("banner loaded"); }
            public void onAdLoadError(WindMillError error, String placementId) { events.add("banner loadError " + error.getMessage()); }
            public void onAdShown(AdInfo adInfo) { events.add("banner shown " + adInfo.getNetworkId()); }
            public void onAdClicked(AdInfo adInfo) { }
            public void onAdClosed(AdInfo adInfo) { }
            public void onAdAutoRefreshed(AdInfo adInfo) { }
            public void onAdAutoRefreshFail(WindMillError error, String placementId) { }
        });
        container.addView(banner);
        banner.loadAd(new WMBannerAdRequest("tobid_banner_gro", null, null));
        RewardAdTest.idle();

        WMNativeAd nativeAd = new WMNativeAd(activity, new WMNativeAdRequest("tobid_native_gro", null, 1, null));
        nativeAd.loadAd(new WMNativeAdLoadListener() {
            public void onError(WindMillError error, String placementId) { events.add("native error " + error.getMessage()); }
            public void onFeedAdLoad(String placementId) { events.add("native loaded"); }
        });
        RewardAdTest.idle();
        assertEquals("[init, splash loaded, splash shown 22, splash closed, interstitial loaded, interstitial start, interstitial closed,"
                + " banner loaded, banner shown 22, native loaded]", events.toString());
        assertEquals(1, nativeAd.getNativeADDataList().size());
    }
}
