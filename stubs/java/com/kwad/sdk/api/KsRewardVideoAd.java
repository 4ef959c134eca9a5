// Stand-in for the Kuaishou ad SDK's rewarded video (com.kwad.sdk.api.KsRewardVideoAd): a show plays the placeholder through (start, end, reward, close).
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class KsRewardVideoAd extends KsBaseAd {
    private RewardAdInteractionListener listener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long skipTime);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> rewardData);

        void onRewardStepVerify(int currentStep, int stepValue);

        void onExtraRewardVerify(int extraRewardType);
    }

    public KsRewardVideoAd(KsScene scene) {
        super(scene);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            Map<String, Object> data = new HashMap<>();
            if (scene.rewardCallbackExtraData != null) {
                data.putAll(scene.rewardCallbackExtraData);
            }
            listener.onRewardVerify(data);
            listener.onPageDismiss();
        });
    }
}
