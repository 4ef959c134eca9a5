// Stand-in for the Sigmob ad SDK's rewarded video (com.sigmob.windad.rewardVideo.WindRewardVideoAd): a load answers with a placeholder ad; a show plays it through (start, end, reward, close).
// On placements named sig-quick-* the placeholder is a quick-app ad: the SDK keeps its unit and video, and its show is the SDK's quick-reward screen.
package com.sigmob.windad.rewardVideo;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obbezo.sdk.common.network.Networking;
import com.sigmob.sdk.AppContext;
import com.sigmob.sdk.base.common.AdUnitCache;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.nova.ext.ExtUtils;
import com.sigmob.sdk.nova.manager.VideoAdManager;
import com.sigmob.sdk.nova.ui.reward.QuickRewardVideoActivity;
import com.sigmob.sdk.videoAd.VideoAd;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindBaseAd;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WindRewardVideoAd extends WindBaseAd {
    private final WindRewardAdRequest request;
    private WindRewardVideoAdListener listener;
    private BaseAdUnit quickUnit;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.getPlacementId());
        this.request = request;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String bidResponse) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!WindAds.sharedAds().isInit()) {
                listener.onRewardAdLoadError(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
                return;
            }
            ready = true;
            if (placementId.startsWith("sig-quick-")) {
                // Its quick app opens by the link; the reward is the ad server's check (id, token, 30 s).
                quickUnit = new BaseAdUnit(UUID.randomUUID().toString(), UUID.randomUUID().toString(),
                        "hap://app/quick." + placementId + "/video", "", UUID.randomUUID().toString(),
                        WindAds.sharedAds().getSDKToken(), 30);
                AdUnitCache.putAdUnit(quickUnit);
                VideoAdManager.putVideoAd(quickUnit.getTid(), new VideoAd(placementId, listener));
            }
            listener.onRewardAdPreLoadSuccess(placementId);
            listener.onRewardAdLoadSuccess(placementId);
        });
    }

    private static void reportReward(BaseAdUnit unit) {
        String reqId = UUID.randomUUID().toString();
        Map<String, String> headers = new HashMap<>();
        headers.put("x-req-id", reqId);
        headers.put("x-req-token", unit.getCheckToken());
        headers.put("x-req-sign", ExtUtils.md5(reqId + unit.getCheckToken()));
        Networking.getCommonRequestQueue().add(new StringRequest(Request.Method.POST, "https://service.example/v1/adx/bid/reward/status",
                answer -> Log.i("WindRewardVideoAd", "quick app reported its reward: " + answer),
                error -> Log.w("WindRewardVideoAd", "quick app's reward report failed: " + error)) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public byte[] getBody() {
                return ("{\"reward_check_uniq\":\"" + unit.getCheckId() + "\",\"event_type\":\"reward\"}").getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });
    }

    public void show(HashMap<String, String> options) {
        if (!ready) {
            if (listener != null) {
                listener.onRewardAdPlayError(WindAdError.ERROR_SIGMOB_AD_NOT_READY, placementId);
            }
            return;
        }
        ready = false;
        if (quickUnit != null) {
            BaseAdUnit unit = quickUnit;
            QuickRewardVideoActivity.start(AppContext.getContext(), unit.getUuid());
            // Its quick app plays the placeholder video (5 s) through and reports it to the ad
            // server, whose reward check then answers rewarded.
            handler.postDelayed(() -> reportReward(unit), 5000);
            return;
        }
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRewardAdPlayStart(placementId);
            listener.onRewardAdPlayEnd(placementId);
            Map<String, String> info = new HashMap<>();
            if (request.getUserId() != null) {
                info.put("userId", request.getUserId());
            }
            listener.onRewardAdRewarded(new WindRewardInfo(true, info), placementId);
            listener.onRewardAdClosed(placementId);
        });
    }
}
