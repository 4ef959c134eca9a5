package com.velrilio.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.velrilio.kuaishou.KsNativeUnifiedAdData;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;
import com.velrilio.core.NativeAdStandIn;
import com.velrilio.sdk.core.api.ad.feed.IWMCustomNativeAdData;
import com.velrilio.sdk.core.api.event.IWMCustomNativeDataEvent;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdLoadListener;
import com.velrilio.sdk.natives.WMNativeAdRequest;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashAd;
import com.velrilio.sdk.splash.WMSplashAdListener;
import com.velrilio.sdk.splash.WMSplashAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Kuaishou adapter through the core: its splash view goes into the media's container, its
 * full-screen interstitial plays and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class KuaishouAdapterTest {

    @Test
    public void splashAndFullScreenInterstitial() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        WMSplashAd splash = new WMSplashAd(activity, new WMSplashAdRequest("tobid_splash_ks", null, null), new WMSplashAdListener() {
            public void onSplashAdSuccessLoad(String placementId) { events.add("splash loaded"); }
            public void onSplashAdFailToLoad(WindMillError error, String placementId) { events.add("splash loadError " + error.getMessage()); }
            public void onSplashAdSuccessPresent(AdInfo adInfo) { events.add("splash shown " + adInfo.getNetworkId()); }
            public void onSplashAdFailToPresent(WindMillError error, String placementId) { events.add("splash showError " + error.getMessage()); }
            public void onSplashAdClicked(AdInfo adInfo) { }
            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd) { events.add("splash closed"); }
        });
        splash.loadAdAndShow(container);
        RewardAdTest.idle();
        assertEquals("[init, splash loaded, splash shown 19, splash closed]", events.toString());

        events.clear();
        WMInterstitialAd ad = new WMInterstitialAd(activity, new WMInterstitialAdRequest("tobid_interstitial_ks", null, null));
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

    @Test
    public void selfRenderedAndTemplateNativeAds() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMNativeAdLoadListener listener = new WMNativeAdLoadListener() {
            public void onError(WindMillError error, String placementId) { events.add("error " + error.getMessage()); }
            public void onFeedAdLoad(String placementId) { events.add("loaded " + placementId); }
        };
        WMNativeAd own = new WMNativeAd(activity, new WMNativeAdRequest("tobid_native_ks", null, 1, null));
        own.loadAd(listener);
        WMNativeAd feed = new WMNativeAd(activity, new WMNativeAdRequest("tobid_feed_ks", null, 2, null));
        feed.loadAd(listener);
        RewardAdTest.idle();
        assertEquals("[init, loaded tobid_native_ks, loaded tobid_feed_ks]", events.toString());

        List<WMNativeAdData> ownAds = own.getNativeADDataList();
        IWMCustomNativeAdData data = ((NativeAdStandIn.NativeAdData) ownAds.get(0)).data;
        assertEquals("Placeholder ad of 9000005", data.getInnerData().getDesc());
        assertEquals(false, data.getInnerData().isExpressAd());
        List<WMNativeAdData> feedAds = feed.getNativeADDataList();
        assertEquals(2, feedAds.size());
        assertEquals(true, ((NativeAdStandIn.NativeAdData) feedAds.get(0)).data.getInnerData().isExpressAd());
    }

    /** A video ad that comes with no image list is still wrapped, with no images. */
    @Test
    public void aVideoAdWithoutAnImageListIsStillWrapped() {
        KsNativeAd video = new KsNativeAd(new KsScene.Builder(9000005).build()) {
            @Override
            public List<KsImage> getImageList() {
                return null;
            }
        };
        KsNativeUnifiedAdData data = new KsNativeUnifiedAdData(null, video, false, false);
        assertEquals(0, data.getInnerData().getImageList().size());
    }

    /** Bound with a context that is not an Activity, an image ad reports its show and its clicks. */
    @Test
    public void anImageAdBoundWithoutAnActivityIsRegistered() {
        Context app = RuntimeEnvironment.getApplication();
        KsNativeUnifiedAdData data = new KsNativeUnifiedAdData(null, new KsNativeAd(new KsScene.Builder(9000005).build()), false, false);
        List<String> events = new ArrayList<>();
        data.setEvent((IWMCustomNativeDataEvent) Proxy.newProxyInstance(IWMCustomNativeDataEvent.class.getClassLoader(),
                new Class[]{IWMCustomNativeDataEvent.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        View button = new View(app);
        data.bindViewForInteraction(app, new FrameLayout(app), new ArrayList<>(Collections.singletonList(button)), null, null);
        button.performClick();
        assertEquals("[callNativeAdShow, callNativeAdClick]", events.toString());
    }

    /** A video ad bound without an Activity leaves the caller's list of clickable views as it was. */
    @Test
    public void aVideoAdBoundWithoutAnActivityLeavesTheCallersListAlone() {
        Context app = RuntimeEnvironment.getApplication();
        View player = new View(app);
        KsNativeAd video = new KsNativeAd(new KsScene.Builder(9000005).build()) {
            @Override
            public View getVideoView(Context context, com.kwad.sdk.api.KsAdVideoPlayConfig config) {
                return player;
            }
        };
        KsNativeUnifiedAdData data = new KsNativeUnifiedAdData(null, video, false, false);
        View button = new View(app);
        List<View> clickable = new ArrayList<>(Collections.singletonList(button));
        data.bindViewForInteraction(app, new FrameLayout(app), clickable, null, null);
        assertEquals(Collections.singletonList(button), clickable);
    }
}
