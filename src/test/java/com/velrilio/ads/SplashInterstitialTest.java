package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;
import com.velrilio.sdk.models.AdInfo;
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
 * Splash and interstitial through their public classes, served by the strategy's Sigmob adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashInterstitialTest {

    @Test
    public void splashLoadsAndShowsInTheContainer() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        WMSplashAd splash = new WMSplashAd(activity, new WMSplashAdRequest("tobid_splash_1", null, null), new WMSplashAdListener() {
            public void onSplashAdSuccessLoad(String placementId) { events.add("loaded"); }
            public void onSplashAdFailToLoad(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onSplashAdSuccessPresent(AdInfo adInfo) { events.add("shown"); }
            public void onSplashAdFailToPresent(WindMillError error, String placementId) { events.add("showError"); }
            public void onSplashAdClicked(AdInfo adInfo) { events.add("click"); }
            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd) { events.add("closed"); }
        });
        splash.loadAdAndShow(container);
        RewardAdTest.idle();
        assertEquals(events.toString(), "[init, loaded, shown, closed]", events.toString());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMInterstitialAd ad = new WMInterstitialAd(activity, new WMInterstitialAdRequest("tobid_interstitial_1", null, null));
        ad.setInterstitialAdListener(new WMInterstitialAdListener() {
            public void onInterstitialAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onInterstitialAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onInterstitialAdPlayStart(AdInfo adInfo) { events.add("start"); }
            public void onInterstitialAdPlayEnd(AdInfo adInfo) { events.add("end"); }
            public void onInterstitialAdClicked(AdInfo adInfo) { events.add("click"); }
            public void onInterstitialAdClosed(AdInfo adInfo) { events.add("closed"); }
            public void onInterstitialAdPlayError(WindMillError error, String placementId) { events.add("playError " + error.getMessage()); }
        });
        ad.loadAd();
        RewardAdTest.idle();
        assertTrue(ad.isReady());
        ad.showAd(activity, null);
        RewardAdTest.idle();
        assertEquals("[init, loaded, start, closed]", events.toString());
    }

    @Test
    public void unknownPlacementReportsNoStrategy() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMInterstitialAd ad = new WMInterstitialAd(activity, new WMInterstitialAdRequest("no_such_placement", null, null));
        ad.setInterstitialAdListener(new WMInterstitialAdListener() {
            public void onInterstitialAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onInterstitialAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getErrorCode()); }
            public void onInterstitialAdPlayStart(AdInfo adInfo) { }
            public void onInterstitialAdPlayEnd(AdInfo adInfo) { }
            public void onInterstitialAdClicked(AdInfo adInfo) { }
            public void onInterstitialAdClosed(AdInfo adInfo) { }
            public void onInterstitialAdPlayError(WindMillError error, String placementId) { events.add("playError " + error.getErrorCode()); }
        });
        ad.loadAd();
        RewardAdTest.idle();
        ad.showAd(activity, null);
        assertEquals("[init, loadError 800090, playError 800132]", events.toString());
    }
}
