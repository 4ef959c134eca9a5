// Stand-in for the CSJ ad SDK's loader (com.bytedance.sdk.openadsdk.TTAdNative): rewarded, full-screen, splash and template
// (express) ads load through the SDK's own loaders from the ad server (AdEngine); self-rendered feed ads answer on the main
// thread with a placeholder ad. Each answers an error when the SDK has not started.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public static final int ERROR_NOT_READY = 4000;

    private final android.content.Context context;

    public TTAdNative(android.content.Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(java.util.List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(java.util.List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(java.util.List<TTDrawFeedAd> ads);
    }

    /** Template ads (banner, feed and draw): as many ads as the slot asks for, each loaded and drawn by the SDK (AdEngine). */
    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, boolean draw) {
        handler.post(() -> {
            if (!TTAdSdk.isSdkReady()) {
                listener.onError(ERROR_NOT_READY, "sdk not ready");
                return;
            }
            int count = Math.max(1, slot.adCount);
            java.util.List<TTNativeExpressAd> ads = new java.util.ArrayList<>();
            int[] answered = {0, 0};
            for (int i = 0; i < count; i++) {
                TTNativeExpressAd ad = new TTNativeExpressAd(context, slot, i, draw);
                AdEngine.load(context, slot, draw ? AdEngine.TYPE_DRAW : AdEngine.TYPE_BANNER, ad.events(), new AdEngine.Loaded() {
                    @Override
                    public void onLoaded(com.lorradex.ads.TemplateAdView view) {
                        ad.ad = view;
                        ads.add(ad);
                        answer();
                    }

                    @Override
                    public void onError(int code, String message) {
                        answered[1] = code;
                        answer();
                    }

                    private void answer() {
                        if (++answered[0] < count) {
                            return;
                        }
                        if (ads.isEmpty()) {
                            listener.onError(answered[1], "no ad for " + slot.getCodeId());
                        } else {
                            listener.onNativeExpressAdLoad(ads);
                        }
                    }
                });
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) { loadExpress(slot, listener, false); }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) { loadExpress(slot, listener, false); }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) { loadExpress(slot, listener, true); }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        handler.post(() -> {
            if (!TTAdSdk.isSdkReady()) {
                listener.onError(ERROR_NOT_READY, "sdk not ready");
                return;
            }
            java.util.List<TTFeedAd> ads = new java.util.ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTFeedAd(context, slot, i, 3));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        handler.post(() -> {
            if (!TTAdSdk.isSdkReady()) {
                listener.onError(ERROR_NOT_READY, "sdk not ready");
                return;
            }
            java.util.List<TTDrawFeedAd> ads = new java.util.ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTDrawFeedAd(context, slot, i));
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        handler.post(() -> {
            if (!TTAdSdk.isSdkReady()) {
                listener.onSplashLoadFail(new CSJAdError(ERROR_NOT_READY, "sdk not ready"));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(slot);
            ad.container = AdEngine.loadSplash(context, slot, timeout, ad::onEvent, new com.lorradex.ads.AdCallback() {
                @Override
                public void onAdLoaded(Object container, com.lorradex.ads.AdData data) {
                    listener.onSplashLoadSuccess(ad);
                    listener.onSplashRenderSuccess(ad);
                }

                @Override
                public void onAdFailed(int code) {
                    listener.onSplashLoadFail(new CSJAdError(code, "no ad for " + slot.getCodeId()));
                }
            });
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        handler.post(() -> {
            if (!TTAdSdk.isSdkReady()) {
                listener.onError(ERROR_NOT_READY, "sdk not ready");
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            AdEngine.load(context, slot, AdEngine.TYPE_FULL, ad.events(), new AdEngine.Loaded() {
                @Override
                public void onLoaded(com.lorradex.ads.TemplateAdView view) {
                    ad.view = view;
                    listener.onFullScreenVideoAdLoad(ad);
                    listener.onFullScreenVideoCached();
                    listener.onFullScreenVideoCached(ad);
                }

                @Override
                public void onError(int code, String message) {
                    listener.onError(code, message);
                }
            });
        });
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        handler.post(() -> {
            if (!TTAdSdk.isSdkReady()) {
                listener.onError(ERROR_NOT_READY, "sdk not ready");
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            AdEngine.load(context, slot, AdEngine.TYPE_FULL, ad.events(), new AdEngine.Loaded() {
                @Override
                public void onLoaded(com.lorradex.ads.TemplateAdView view) {
                    ad.view = view;
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                    listener.onRewardVideoCached(ad);
                }

                @Override
                public void onError(int code, String message) {
                    listener.onError(code, message);
                }
            });
        });
    }
}
