package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velrilio.core.NativeAdStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.core.api.ad.feed.IWMCustomNativeAdData;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdLoadListener;
import com.velrilio.sdk.natives.WMNativeAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native ads through their public class: two self-rendered ads from the Sigmob adapter, with
 * their texts and image, and click views bound by the network.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void nativeAdsLoadWithContentAndBindClickViews() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMNativeAd ad = new WMNativeAd(activity, new WMNativeAdRequest("tobid_native_1", null, 2, null));
        ad.loadAd(new WMNativeAdLoadListener() {
            public void onError(WindMillError error, String placementId) { events.add("error " + error.getMessage()); }
            public void onFeedAdLoad(String placementId) { events.add("loaded " + placementId); }
        });
        RewardAdTest.idle();
        assertEquals("[init, loaded tobid_native_1]", events.toString());

        List<WMNativeAdData> list = ad.getNativeADDataList();
        assertEquals(2, list.size());
        IWMCustomNativeAdData data = ((NativeAdStandIn.NativeAdData) list.get(0)).data;
        assertEquals("Ad sig-native-1", data.getInnerData().getTitle());
        assertEquals(1, data.getInnerData().getImageList().size());

        FrameLayout root = new FrameLayout(activity);
        Button cta = new Button(activity);
        root.addView(cta);
        data.bindViewForInteraction(activity, root, Collections.singletonList(cta), null, null);
        assertTrue(cta.performClick());
    }
}
