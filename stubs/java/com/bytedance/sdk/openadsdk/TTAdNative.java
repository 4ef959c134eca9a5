// Stand-in for the CSJ ad SDK's loader (com.bytedance.sdk.openadsdk.TTAdNative): every kind of ad (rewarded, full-screen,
// splash, template and self-rendered) loads through the SDK's own loaders from the ad server (AdEngine). Each answers an
// error when the SDK has not started.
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

    /** Answers the ads of a slot that loaded, or the last error when none did. */
    private interface Answer<T> {
        void onAds(java.util.List<T> ads);

        void onError(int code, String message);
    }

    /**
     * As many ads as the slot asks for, each loaded (and drawn in the template of its type) by the SDK (AdEngine); the
     * answer comes once all are back.
     */
    private <T> void loadEach(AdSlot slot, int adType, java.util.function.IntFunction<T> make,
                              java.util.function.Function<T, com.lorradex.event.EventManager.Listener> events,
                              java.util.function.BiConsumer<T, com.lorradex.ads.TemplateAdView> loaded, Answer<T> answer) {
        handler.post(() -> {
            if (!TTAdSdk.isSdkReady()) {
                answer.onError(ERROR_NOT_READY, "sdk not ready");
                return;
            }
            int count = Math.max(1, slot.adCount);
            java.util.List<T> ads = new java.util.ArrayList<>();
            int[] answered = {0, 0};
            for (int i = 0; i < count; i++) {
                T ad = make.apply(i);
                AdEngine.load(context, slot, adType, events.apply(ad), new AdEngine.Loaded() {
                    @Override
                    public void onLoaded(com.lorradex.ads.TemplateAdView view) {
                        loaded.accept(ad, view);
                        ads.add(ad);
                        done();
                    }

                    @Override
                    public void onError(int code, String message) {
                        answered[1] = code;
                        done();
                    }

                    private void done() {
                        if (++answered[0] < count) {
                            return;
                        }
                        if (ads.isEmpty()) {
                            answer.onError(answered[1], "no ad for " + slot.getCodeId());
                        } else {
                            answer.onAds(ads);
                        }
                    }
                });
            }
        });
    }

    /** Template ads (banner, feed and draw). */
    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, boolean draw) {
        loadEach(slot, draw ? AdEngine.TYPE_DRAW : AdEngine.TYPE_BANNER, i -> new TTNativeExpressAd(context, slot, i, draw),
                TTNativeExpressAd::events, (ad, view) -> ad.ad = view, new Answer<TTNativeExpressAd>() {
                    @Override
                    public void onAds(java.util.List<TTNativeExpressAd> ads) {
                        listener.onNativeExpressAdLoad(ads);
                    }

                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }
                });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) { loadExpress(slot, listener, false); }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) { loadExpress(slot, listener, false); }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) { loadExpress(slot, listener, true); }

    /** Self-rendered feed ads: the media draws them from the material the SDK loaded. */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        loadEach(slot, AdEngine.TYPE_BANNER, i -> new TTFeedAd(context, slot, i, 3), ad -> null,
                (ad, view) -> ad.ad = view.ad, new Answer<TTFeedAd>() {
                    @Override
                    public void onAds(java.util.List<TTFeedAd> ads) {
                        listener.onFeedAdLoad(ads);
                    }

                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }
                });
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        loadEach(slot, AdEngine.TYPE_DRAW, i -> new TTDrawFeedAd(context, slot, i), ad -> null,
                (ad, view) -> ad.ad = view.ad, new Answer<TTDrawFeedAd>() {
                    @Override
                    public void onAds(java.util.List<TTDrawFeedAd> ads) {
                        listener.onDrawFeedAdLoad(ads);
                    }

                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }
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
