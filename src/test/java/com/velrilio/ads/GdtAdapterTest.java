package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dh.stubserver.StubServer;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.velrilio.core.BaseAdStandIn;
import com.velrilio.core.NativeAdStandIn;
import com.velrilio.gdt.AdapterProxy;
import com.velrilio.gdt.GdtNativeUnifiedAdData;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.banner.WMAdViewImpl;
import com.velrilio.sdk.banner.WMBannerAdListener;
import com.velrilio.sdk.banner.WMBannerAdRequest;
import com.velrilio.sdk.core.api.ad.feed.IWMCustomNativeAdData;
import com.velrilio.sdk.core.api.event.IWMCustomNativeDataEvent;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The GDT adapters through the core: rewarded video wins the bidding and plays, splash,
 * full-screen interstitial, banner and template native ads load and show; the download confirm
 * dialog shows the app's details and confirms once.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtAdapterTest {

    @Test
    public void rewardWinsBiddingAndPlays() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMRewardAd rewardAd = new WMRewardAd(activity, new WMRewardAdRequest("tobid_reward_gdt", null, null));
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
        RewardVideoAD gdt = (RewardVideoAD) core.loads.get(0).adapter.getChannelObject();
        assertEquals(120, gdt.winNotification.get("expectCostPrice"));
        assertEquals(100, gdt.winNotification.get("highestLossPrice"));
        rewardAd.showAd(activity, null);
        RewardAdTest.idle();
        assertEquals("[init, loaded, start 16 120, end, rewarded true, closed]", events.toString());
    }

    @Test
    public void splashInterstitialBannerAndNative() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new WMSplashAd(activity, new WMSplashAdRequest("tobid_splash_gdt", null, null), new WMSplashAdListener() {
            public void onSplashAdSuccessLoad(String placementId) { events.add("splash loaded"); }
            public void onSplashAdFailToLoad(WindMillError error, String placementId) { events.add("splash loadError " + error.getMessage()); }
            public void onSplashAdSuccessPresent(AdInfo adInfo) { events.add("splash shown " + adInfo.getNetworkId()); }
            public void onSplashAdFailToPresent(WindMillError error, String placementId) { events.add("splash showError " + error.getMessage()); }
            public void onSplashAdClicked(AdInfo adInfo) { }
            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd) { events.add("splash closed"); }
        }).loadAdAndShow(container);
        RewardAdTest.idle();

        WMInterstitialAd interstitial = new WMInterstitialAd(activity, new WMInterstitialAdRequest("tobid_interstitial_gdt", null, null));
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
        banner.loadAd(new WMBannerAdRequest("tobid_banner_gdt", null, null));
        RewardAdTest.idle();

        WMNativeAd nativeAd = new WMNativeAd(activity, new WMNativeAdRequest("tobid_native_gdt", null, 2, null));
        nativeAd.loadAd(new WMNativeAdLoadListener() {
            public void onError(WindMillError error, String placementId) { events.add("native error " + error.getMessage()); }
            public void onFeedAdLoad(String placementId) { events.add("native loaded"); }
        });
        RewardAdTest.idle();
        assertEquals("[init, splash loaded, splash shown 16, splash closed, interstitial loaded, interstitial start, interstitial closed,"
                + " banner loaded, banner shown 16, native loaded]", events.toString());
        assertEquals(2, nativeAd.getNativeADDataList().size());
    }

    @Test
    public void templateNativeAdsReportOnlyTheirOwnEvents() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMNativeAd nativeAd = new WMNativeAd(activity, new WMNativeAdRequest("tobid_native_gdt", null, 2, null));
        nativeAd.loadAd(null);
        RewardAdTest.idle();
        List<IWMCustomNativeAdData> ads = new ArrayList<>();
        for (Object data : nativeAd.getNativeADDataList()) {
            IWMCustomNativeAdData ad = ((NativeAdStandIn.NativeAdData) data).data;
            String name = "ad" + ads.size() + " ";
            ad.setEvent(eventSink(events, name));
            ads.add(ad);
        }
        // only the first of the two loaded ads is rendered and put on screen
        activity.setContentView((android.view.View) ads.get(0).getOriginNativeAdData());
        ads.get(0).render();
        RewardAdTest.idle();
        assertEquals("[init, ad0 callNativeAdRenderSuccess, ad0 callNativeAdShow]", events.toString());
    }

    @Test
    public void downloadDialogShowsAppInfoAndConfirmsOnce() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        String infoUrl = StubServer.baseUrl() + "/gdt/appinfo?app=demo";
        AdapterProxy.DOWNLOAD_CONFIRM_LISTENER.onDownloadConfirm(activity, 0x100, infoUrl, new DownloadConfirmCallBack() {
            public void onConfirm() { events.add("confirm"); }
            public void onCancel() { events.add("cancel"); }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(gdt.R.id.download_confirm_content);
        for (int i = 0; i < 100 && content.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(content.getText().toString(), content.getText().toString().contains("应用名：demo"));
        Button confirm = dialog.findViewById(gdt.R.id.download_confirm_confirm);
        assertEquals("立即安装", confirm.getText().toString());
        confirm.performClick();
        RewardAdTest.idle();
        assertEquals("[init, confirm]", events.toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void videoEndingAtAProgressPollStillReportsCompleted() throws Exception {
        NativeUnifiedADData gdt = new NativeUnifiedADData("gdt-video", 0, 2) {
            @Override
            public int getVideoCurrentPosition() { return VIDEO_DURATION_MS; }
        };
        GdtNativeUnifiedAdData data = new GdtNativeUnifiedAdData(gdt, false, null, null, null);
        List<String> events = new ArrayList<>();
        data.setEvent(eventSink(events, ""));
        data.onVideoStart();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        data.onVideoCompleted();
        assertEquals("[callNativeAdVideoStart, callNativeAdVideoProgressUpdate, callNativeAdVideoCompleted]", events.toString());
    }

    /** The core's event sink for one ad: records each event it is given, after the name. */
    private static IWMCustomNativeDataEvent eventSink(List<String> events, String name) {
        return (IWMCustomNativeDataEvent) Proxy.newProxyInstance(GdtAdapterTest.class.getClassLoader(),
                new Class<?>[]{IWMCustomNativeDataEvent.class}, (proxy, method, args) -> {
                    events.add(name + method.getName());
                    return null;
                });
    }
}
