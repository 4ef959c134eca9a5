package com.velrilio.part5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.dh.stubserver.AdHandlers;
import com.obbezo.sdk.common.ClientMetadata;
import com.dh.stubserver.StubServer;
import com.sigmob.sdk.R;
import com.sigmob.sdk.base.common.AdUnitCache;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.nova.manager.VideoAdManager;
import com.sigmob.sdk.nova.server.MessageManager;
import com.sigmob.sdk.nova.ui.reward.QuickRewardVideoActivity;
import com.sigmob.sdk.videoAd.VideoAd;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The quick-app rewarded video: the activity opens the quick app's link (with the local message
 * server's port); the quick app's reward message reaches the activity through the message server,
 * the reward check at the ad server says no until the reward is granted, then the media gets the
 * reward and the ad closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickRewardTest {

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void rewardMessageIsCheckedAtTheServerThenRewards() throws Exception {
        List<String> events = new ArrayList<>();
        Activity host = RewardAdTest.startSdk(events);
        // The SDK keeps the first run's application; this test's is the one the activity runs in.
        ClientMetadata.getInstance().initialize(host);
        StubServer.ensureStarted();
        MessageManager.start2();
        String server = "http://127.0.0.1:" + MessageManager.getPort();
        await(() -> {
            try {
                return get(server + "/pageInfo?event_type=none") == 200;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(400, get(server + "/rewardInfo"));

        // A quick-app engine is installed: it opens hap:// links.
        ComponentName engine = new ComponentName("org.hapjs.mockup", "org.hapjs.mockup.Launcher");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(engine);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("hap");
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(engine, filter);

        VideoAdManager.putVideoAd("tid-1", new VideoAd("sig-quick-1", new WindRewardVideoAdListener() {
            public void onRewardAdPreLoadSuccess(String placementId) { }
            public void onRewardAdPreLoadFail(String placementId) { }
            public void onRewardAdLoadSuccess(String placementId) { }
            public void onRewardAdPlayStart(String placementId) { events.add("start"); }
            public void onRewardAdPlayEnd(String placementId) { events.add("end"); }
            public void onRewardAdPlayError(WindAdError error, String placementId) { events.add("error " + error.getMessage()); }
            public void onRewardAdClicked(String placementId) { events.add("click"); }
            public void onRewardAdClosed(String placementId) { events.add("closed"); }
            public void onRewardAdLoadError(WindAdError error, String placementId) { }
            public void onRewardAdRewarded(WindRewardInfo rewardInfo, String placementId) { events.add("rewarded " + rewardInfo.isReward()); }
        }));
        AdUnitCache.putAdUnit(new BaseAdUnit("uuid-1", "tid-1", "hap://app/com.quick.demo/reward", "", "check-1", "token-1", 30));

        Intent intent = new Intent(host, QuickRewardVideoActivity.class).putExtra("ad_uuid", "uuid-1");
        ActivityController<QuickRewardVideoActivity> controller = Robolectric.buildActivity(QuickRewardVideoActivity.class, intent).setup();
        QuickRewardVideoActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("hap://app/com.quick.demo/reward?port=" + MessageManager.getPort()));
        assertEquals("[init, start]", events.toString());

        // The quick app says the video was watched, but the ad server has no reward: no reward.
        TextView title = activity.findViewById(R.id.status_title);
        assertEquals(200, get(server + "/rewardInfo?event_type=reward"));
        await(() -> "奖励失败".contentEquals(title.getText()));
        assertEquals("奖励失败", title.getText().toString());

        // Once the ad server has recorded it, the next reward message rewards and closes the ad.
        AdHandlers.GRANTED_REWARDS.add("check-1");
        assertEquals(200, get(server + "/rewardInfo?event_type=reward"));
        await(activity::isFinishing);
        assertEquals("[init, start, end, rewarded true, closed]", events.toString());
        MessageManager.stop();
    }
}
