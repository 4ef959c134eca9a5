package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.velrilio.core.BaseAdStandIn;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Two networks bid for one rewarded placement through the core: the higher price (Kuaishou) wins
 * and hears its win, the other (Sigmob) hears its loss, and the show goes to the winner.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    @Test
    public void higherBidWinsAndLoserIsTold() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMRewardAd ad = new WMRewardAd(activity, new WMRewardAdRequest("tobid_reward_bid", "user-7", null));
        ad.setRewardAdListener(new WMRewardAdListener() {
            public void onVideoAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onVideoAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onVideoAdPlayStart(AdInfo adInfo) { events.add("start " + adInfo.getNetworkId() + " " + adInfo.geteCPM()); }
            public void onVideoAdPlayError(WindMillError error, String placementId) { events.add("playError"); }
            public void onVideoAdPlayEnd(AdInfo adInfo) { }
            public void onVideoAdClicked(AdInfo adInfo) { }
            public void onVideoAdClosed(AdInfo adInfo) { events.add("closed"); }
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo info) { events.add("rewarded"); }
        });
        ad.loadAd();
        RewardAdTest.idle();
        assertEquals("[init, loaded]", events.toString());

        BaseAdStandIn core = (BaseAdStandIn) ad.getRewardAd();
        WindRewardVideoAd sigmob = (WindRewardVideoAd) core.loads.get(0).adapter.getChannelObject();
        KsRewardVideoAd kuaishou = (KsRewardVideoAd) core.loads.get(1).adapter.getChannelObject();
        assertNull(sigmob.winInfo);
        assertEquals("120", sigmob.lossInfo.get("AUCTION_PRICE"));
        assertEquals(120L, kuaishou.bidEcpm);
        assertEquals(100L, kuaishou.secondEcpm);

        ad.showAd(activity, null);
        RewardAdTest.idle();
        assertEquals("[init, loaded, start 19 120, rewarded, closed]", events.toString());
        assertNotNull(ad.getAdInfo());
    }

    @Test
    public void csjOutbidsKuaishouAndPlays() throws Exception {
        List<String> events = new ArrayList<>();
        Activity activity = RewardAdTest.startSdk(events);
        WMRewardAd ad = new WMRewardAd(activity, new WMRewardAdRequest("tobid_reward_csj", "user-8", null));
        ad.setRewardAdListener(new WMRewardAdListener() {
            public void onVideoAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onVideoAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onVideoAdPlayStart(AdInfo adInfo) { events.add("start " + adInfo.getNetworkId() + " " + adInfo.geteCPM()); }
            public void onVideoAdPlayError(WindMillError error, String placementId) { events.add("playError " + error.getMessage()); }
            public void onVideoAdPlayEnd(AdInfo adInfo) { }
            public void onVideoAdClicked(AdInfo adInfo) { }
            public void onVideoAdClosed(AdInfo adInfo) { events.add("closed"); }
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo info) { events.add("rewarded"); }
        });
        ad.loadAd();
        RewardAdTest.idle();
        assertEquals("[init, loaded]", events.toString());
        BaseAdStandIn core = (BaseAdStandIn) ad.getRewardAd();
        TTRewardVideoAd csj = (TTRewardVideoAd) core.loads.get(0).adapter.getChannelObject();
        KsRewardVideoAd kuaishou = (KsRewardVideoAd) core.loads.get(1).adapter.getChannelObject();
        assertEquals(Double.valueOf(120), csj.winSecondPrice);
        assertEquals(150, kuaishou.lossDetail.winEcpm);

        ad.showAd(activity, null);
        RewardAdTest.idle();
        assertEquals("[init, loaded, start 13 150, rewarded, closed]", events.toString());
    }
}
