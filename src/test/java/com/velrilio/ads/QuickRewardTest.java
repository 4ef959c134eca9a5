package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.dh.stubserver.StubServer;
import com.obbezo.sdk.common.ClientMetadata;
import com.sigmob.sdk.R;
import com.sigmob.sdk.base.common.AdUnitCache;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.nova.manager.VideoAdManager;
import com.sigmob.sdk.nova.server.MessageManager;
import com.sigmob.sdk.nova.ui.reward.QuickRewardVideoActivity;
import com.sigmob.sdk.videoAd.VideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The quick-app rewarded video, as the tobid channel drives it on a quick-app placement: its show
 * is the quick-reward screen, which opens the quick app's link (with the local message server's
 * port); the reward check at the ad server says no until the quick app has reported the video,
 * then the quick app's reward message through the message server rewards and closes the ad.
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

    /** A quick-app engine is installed: it opens hap:// links. */
    private static void installQuickAppEngine(PackageManager packages) {
        ComponentName engine = new ComponentName("org.hapjs.mockup", "org.hapjs.mockup.Launcher");
        shadowOf(packages).addActivityIfNotPresent(engine);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("hap");
        shadowOf(packages).addIntentFilterForActivity(engine, filter);
    }

    @Test
    public void quickAppAdShowsTheQuickScreenAndRewardsOnceReported() throws Exception {
        List<String> events = new ArrayList<>();
        Activity host = RewardAdTest.startSdk(events);
        // The SDK keeps the first run's application; this test's is the one the activity runs in.
        ClientMetadata.getInstance().initialize(host);
        StubServer.ensureStarted();

        installQuickAppEngine(host.getPackageManager());

        WMRewardAd rewardAd = new WMRewardAd(host, new WMRewardAdRequest("tobid_reward_quick", null, null));
        rewardAd.setRewardAdListener(new WMRewardAdListener() {
            public void onVideoAdLoadSuccess(String placementId) { events.add("loaded"); }
            public void onVideoAdLoadError(WindMillError error, String placementId) { events.add("loadError " + error.getMessage()); }
            public void onVideoAdPlayStart(AdInfo adInfo) { events.add("start"); }
            public void onVideoAdPlayError(WindMillError error, String placementId) { events.add("playError " + error.getMessage()); }
            public void onVideoAdPlayEnd(AdInfo adInfo) { events.add("end"); }
            public void onVideoAdClicked(AdInfo adInfo) { events.add("click"); }
            public void onVideoAdClosed(AdInfo adInfo) { events.add("closed"); }
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo info) { events.add("rewarded " + info.isReward()); }
        });
        rewardAd.loadAd();
        await(() -> events.contains("loaded"));
        rewardAd.showAd(host, null);
        Intent screen = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(QuickRewardVideoActivity.class.getName(), screen.getComponent().getClassName());
        QuickRewardVideoActivity activity = Robolectric.buildActivity(QuickRewardVideoActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        String server = "http://127.0.0.1:" + MessageManager.getPort();
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("hap://app/quick.sig-quick-1/video?port=" + MessageManager.getPort()));
        assertEquals("[init, loaded, start]", events.toString());

        // The screen's first reward check, 3 s after the launch, comes before the quick app's report: no reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView title = activity.findViewById(R.id.status_title);
        await(() -> "奖励失败".contentEquals(title.getText()));
        assertEquals("奖励失败", title.getText().toString());
        assertEquals(400, get(server + "/rewardInfo"));

        // The quick app plays its video (5 s) and reports it; its reward message then rewards and closes the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(500);
        assertEquals(200, get(server + "/rewardInfo?event_type=reward"));
        await(activity::isFinishing);
        assertEquals("[init, loaded, start, end, rewarded true, closed]", events.toString());
    }

    /** While the quick app is in front and has not said that it is up, the screen reports its show timeout after 5 s. */
    @Test
    public void aQuickAppNotUpAfterFiveSecondsIsReportedAsAShowTimeout() {
        Application app = RuntimeEnvironment.getApplication();
        ClientMetadata.getInstance().initialize(app);
        installQuickAppEngine(app.getPackageManager());
        AdUnitCache.putAdUnit(new BaseAdUnit("quick-1", "tid-1", "hap://app/quick.test/video", "", "check-1", "token-1", 30));
        VideoAdManager.putVideoAd("tid-1", new VideoAd("sig-quick-test", (WindRewardVideoAdListener) Proxy.newProxyInstance(
                WindRewardVideoAdListener.class.getClassLoader(), new Class[]{WindRewardVideoAdListener.class}, (proxy, method, args) -> null)));
        ActivityController<QuickRewardVideoActivity> screen = Robolectric.buildActivity(QuickRewardVideoActivity.class,
                new Intent(app, QuickRewardVideoActivity.class).putExtra("ad_uuid", "quick-1")).setup();
        // The quick app's page covers the screen.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(log -> log.msg.contains("type=sdkShowQuickApp")));
    }
}
