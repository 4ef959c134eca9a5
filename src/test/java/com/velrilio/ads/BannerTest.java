package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.banner.WMAdViewImpl;
import com.velrilio.sdk.banner.WMBannerAdListener;
import com.velrilio.sdk.banner.WMBannerAdRequest;
import com.velrilio.sdk.models.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A banner on screen: it loads, shows the network's view, and after the refresh interval the core
 * loads again and the view swaps in with the push animation.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannerShowsAndRefreshesWhileVisible() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMAdViewImpl banner = new WMAdViewImpl(activity);
        banner.setAutoAnimation(true);
        banner.setBannerAdListener(new WMBannerAdListener() {
            public void onAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onAdShown(AdInfo adInfo) { events.add("shown"); }
            public void onAdClicked(AdInfo adInfo) { events.add("clicked"); }
            public void onAdClosed(AdInfo adInfo) { events.add("closed"); }
            public void onAdAutoRefreshed(AdInfo adInfo) { events.add("refreshed"); }
            public void onAdAutoRefreshFail(WindMillError error, String placementId) { events.add("refreshFail"); }
        });
        activity.setContentView(banner);
        banner.loadAd(new WMBannerAdRequest("tobid_banner_1", null, null));
        RewardAdTest.idle();
        assertEquals("[init, shown, loaded]", events.toString());
        View first = banner.getChildAt(0);
        first.performClick();

        // Robolectric's window never reports itself visible to views; a device's does.
        banner.dispatchWindowVisibilityChanged(View.VISIBLE);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        RewardAdTest.idle();
        assertTrue(events.toString(), events.contains("refreshed"));
        assertTrue(events.contains("clicked"));
        assertNotSame(first, banner.adView);
    }
}
