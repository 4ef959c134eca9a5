package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velrilio.core.NativeAdStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.banner.WMAdViewImpl;
import com.velrilio.sdk.banner.WMBannerAdListener;
import com.velrilio.sdk.banner.WMBannerAdRequest;
import com.velrilio.sdk.core.api.ad.feed.IWMCustomNativeAdData;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdLoadListener;
import com.velrilio.sdk.natives.WMNativeAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The CSJ banner and native adapters through the core: the template banner renders and shows on
 * screen; a self-rendered feed ad carries its texts and reports its show and click; template and
 * draw ads load as templates.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjBannerNativeTest {

    @Test
    public void bannerRendersAndShows() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMAdViewImpl banner = new WMAdViewImpl(activity);
        banner.setBannerAdListener(new WMBannerAdListener() {
            public void onAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onAdShown(AdInfo adInfo) { events.add("shown " + adInfo.getNetworkId()); }
            public void onAdClicked(AdInfo adInfo) { events.add("clicked"); }
            public void onAdClosed(AdInfo adInfo) { }
            public void onAdAutoRefreshed(AdInfo adInfo) { }
            public void onAdAutoRefreshFail(WindMillError error, String placementId) { }
        });
        activity.setContentView(banner);
        banner.loadAd(new WMBannerAdRequest("tobid_banner_csj", null, null));
        RewardAdTest.idle();
        assertEquals("[init, loaded, shown 13]", events.toString());
    }

    @Test
    public void feedAdShowsAndClicksTemplatesLoad() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMNativeAdLoadListener listener = new WMNativeAdLoadListener() {
            public void onError(WindMillError error, String placementId) { events.add("error " + error.getMessage()); }
            public void onFeedAdLoad(String placementId) { events.add("loaded " + placementId); }
        };
        WMNativeAd own = new WMNativeAd(activity, new WMNativeAdRequest("tobid_native_csj", null, 1, null));
        own.loadAd(listener);
        WMNativeAd feed = new WMNativeAd(activity, new WMNativeAdRequest("tobid_feed_csj", null, 1, null));
        feed.loadAd(listener);
        WMNativeAd draw = new WMNativeAd(activity, new WMNativeAdRequest("tobid_draw_csj", null, 1, null));
        draw.loadAd(listener);
        RewardAdTest.idle();
        // the three loads answer as the ad server does, in any order
        Collections.sort(events);
        assertEquals("[init, loaded tobid_draw_csj, loaded tobid_feed_csj, loaded tobid_native_csj]", events.toString());

        IWMCustomNativeAdData data = ((NativeAdStandIn.NativeAdData) own.getNativeADDataList().get(0)).data;
        assertEquals("Stand-in ad", data.getInnerData().getTitle());
        assertEquals(false, data.getInnerData().isExpressAd());
        FrameLayout root = new FrameLayout(activity);
        Button cta = new Button(activity);
        root.addView(cta);
        data.bindViewForInteraction(activity, root, Collections.singletonList(cta), null, null);
        activity.setContentView(root);
        RewardAdTest.idle();
        assertTrue(cta.performClick());

        assertEquals(true, ((NativeAdStandIn.NativeAdData) feed.getNativeADDataList().get(0)).data.getInnerData().isExpressAd());
        assertEquals(true, ((NativeAdStandIn.NativeAdData) draw.getNativeADDataList().get(0)).data.getInnerData().isNativeDrawAd());
    }
}
