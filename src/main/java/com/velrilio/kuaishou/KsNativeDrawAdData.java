/*
 * Wraps one KsDrawAd as mediation native-ad data. The constructor flags it as express draw
 * content, copies over the interaction and pattern types, forwards SDK callbacks to the base-class
 * notifiers and attaches a draw view. render and setVideoMute then act on the held ad, and destroy
 * releases the ad and the Context, after which both methods do nothing. A null ad leaves the
 * object unconfigured, and later calls skip their work.
 */
package com.velrilio.kuaishou;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsDrawAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdData;

import java.lang.ref.WeakReference;

public class KsNativeDrawAdData extends WMCustomNativeAdData {

    private static final String TAG = "kuaishou.KsNativeDrawAdData";
    private WeakReference<Context> contextRef;
    private KsDrawAd ksDrawAd;

    public KsNativeDrawAdData(Context context, KsDrawAd ksDrawAd) {
        super();
        if (ksDrawAd != null) {
            this.ksDrawAd = ksDrawAd;
            contextRef = new WeakReference<>(context);
            // Draw广告为模板渲染，永远为true
            setIsExpressAd(true);
            setIsNativeDrawAd(true);
            // Interaction types 1 and 2 pass through; any other value becomes 0.
            if (ksDrawAd.getInteractionType() == 1) {
                setInteractionType(1);
            } else if (ksDrawAd.getInteractionType() == 2) {
                setInteractionType(2);
            } else {
                setInteractionType(0);
            }

            // Material 2 maps to pattern 2, material 3 to pattern 3, materials 1 and 8 both map to
            // pattern 4, and any other value maps to 0.
            if (ksDrawAd.getMaterialType() == 2) {
                setAdPatternType(2);
            } else if (ksDrawAd.getMaterialType() == 3) {
                setAdPatternType(3);
            } else if (ksDrawAd.getMaterialType() == 1 ||
                    ksDrawAd.getMaterialType() == 8) {
                setAdPatternType(4);
            } else {
                setAdPatternType(0);
            }
            // Each SDK callback is logged and then forwarded to the matching callNativeAd
            // notifier, so listeners of the base class see the ad's clicks, shows and video
            // lifecycle.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogFactory.getLogger().i(TAG, () -> "onAdClicked");
                    callNativeAdClick();
                }

                @Override
                public void onAdShow() {
                    LogFactory.getLogger().i(TAG, () -> "onAdShow");
                    callNativeAdShow();
                }

                @Override
                public void onVideoPlayStart() {
                    LogFactory.getLogger().i(TAG, () -> "onVideoPlayStart");
                    callNativeAdVideoStart();
                }

                @Override
                public void onVideoPlayPause() {
                    LogFactory.getLogger().i(TAG, () -> "onVideoPlayPause");
                    callNativeAdVideoPause();
                }

                @Override
                public void onVideoPlayResume() {
                    LogFactory.getLogger().i(TAG, () -> "onVideoPlayResume");
                    callNativeAdVideoResume();
                }

                @Override
                public void onVideoPlayEnd() {
                    LogFactory.getLogger().i(TAG, () -> "onVideoPlayEnd");
                    callNativeAdVideoCompleted();
                }

                @Override
                public void onVideoPlayError() {
                    LogFactory.getLogger().i(TAG, () -> "onVideoPlayError");
                    // The SDK gives no error detail, so the reported error is a copy of
                    // ERROR_ADN_SHOW with "onVideoPlayError" appended to its message.
                    TBError tbError = TBError.ERROR_ADN_SHOW.copy();
                    tbError.setMessage(tbError.getMessage() + "; " + "onVideoPlayError");
                    callNativeAdVideoError(
                            new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
                }
            });

            // 模板渲染
            View expressView = ksDrawAd.getDrawView(context);
            setExpressAdView(expressView);

        }
    }

    /**
     * 设置视频是否静音
     *
     * @param mute 是否静音
     */
    @Override
    public void setVideoMute(boolean mute) {
        if (ksDrawAd != null) {
            // The SDK takes a sound-enabled flag, so the mute value is inverted: mute true
            // disables sound.
            ksDrawAd.setVideoSoundEnable(!mute);
        }
    }

    @Override
    public Object getOriginNativeAdData() {
        return ksDrawAd;
    }

    @Override
    public void render() {
        // 模板渲染，这里全部视为渲染成功
        if (ksDrawAd != null) {
            // The view is requested again with the weakly held context, which may be null once
            // that context is collected.
            View view = ksDrawAd.getDrawView(contextRef.get());
            if (view != null) {
                LogFactory.getLogger().i(TAG, () -> "render: drawView is not null, call render success");
                // Measured sizes stay 0 until Android has measured the view, so a view that is not
                // yet laid out reports 0 by 0.
                callNativeAdRenderSuccess(view, view.getMeasuredWidth(), view.getMeasuredHeight());
            } else {
                LogFactory.getLogger().i(TAG, () -> "render: drawView is null, call render success with null view");
                // Success is reported even without a view, with a null view and zero size.
                callNativeAdRenderSuccess(null, 0.0F, 0.0F);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // With the ad nulled, later setVideoMute and render calls are skipped by their null
        // checks.
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }
}
