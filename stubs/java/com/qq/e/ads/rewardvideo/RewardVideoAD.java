// Stand-in for the GDT ad SDK's rewarded video (com.qq.e.ads.rewardvideo.RewardVideoAD): a load answers with a placeholder video; a show plays it through (show, expose, complete, reward, close).
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD extends LiteAbstractAD {
    private final RewardVideoADListener listener;
    private final boolean volumeOn;
    private ServerSideVerificationOptions verificationOptions;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener, volumeOn, null);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        super(context, posId, token);
        this.listener = listener;
        this.volumeOn = volumeOn;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) { verificationOptions = options; }

    public void loadAD() {
        load(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        }, listener::onError);
    }

    public void showAD(Activity activity) {
        handler.post(() -> {
            if (!isValid()) {
                listener.onError(new AdError(ERROR_NO_AD, "广告已过期或未加载, 详细码：" + ERROR_NO_AD));
                return;
            }
            shown = true;
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", "gdt-trans-" + posId + "-" + System.currentTimeMillis());
            if (verificationOptions != null) {
                reward.put("userId", verificationOptions.userId);
            }
            listener.onReward(reward);
            listener.onADClose();
        });
    }
}
