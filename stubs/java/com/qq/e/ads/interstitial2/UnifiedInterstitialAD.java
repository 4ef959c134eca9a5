// Stand-in for the GDT ad SDK's interstitial (com.qq.e.ads.interstitial2.UnifiedInterstitialAD): half-screen or full-screen; a load receives and renders a placeholder, a show opens, exposes and closes it.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD extends LiteAbstractAD {
    private final UnifiedInterstitialADListener listener;
    public VideoOption videoOption;
    public boolean fullScreen;
    private int minVideoDuration;
    private int maxVideoDuration;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener, java.util.Map<String, String> tags) {
        this(activity, posId, listener, tags, null);
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener, java.util.Map<String, String> tags, String token) {
        super(activity, posId, token);
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) { videoOption = option; }

    public void setMinVideoDuration(int seconds) { minVideoDuration = seconds; }

    public void setMaxVideoDuration(int seconds) { maxVideoDuration = seconds; }

    public void loadAD() {
        fullScreen = false;
        doLoad();
    }

    public void loadFullScreenAD() {
        fullScreen = true;
        doLoad();
    }

    private void doLoad() {
        load(() -> {
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        }, listener::onNoAD);
    }

    public void show(Activity activity) { play(); }

    public void showFullScreenAD(Activity activity) { play(); }

    private void play() {
        handler.post(() -> {
            if (!isValid()) {
                listener.onNoAD(new AdError(ERROR_NO_AD, "广告已过期或未加载, 详细码：" + ERROR_NO_AD));
                return;
            }
            shown = true;
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public void close() { }
}
