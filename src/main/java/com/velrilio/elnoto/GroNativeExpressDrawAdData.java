/*
 * Wraps one draw-style feed ad from the ad SDK so the mediation layer can render it in template
 * form and receive its render, show and click events. The constructor does all the setup: it maps
 * the SDK interaction type and image mode to adapter codes, flags the ad as draw and express,
 * allows its video to be interrupted, takes the SDK view as the express view and attaches
 * forwarding listeners. GroNativeDrawExpressAd builds these from loaded ads and reads the SDK ad
 * back through getOriginNativeAdData for bidding calls.
 */
package com.velrilio.elnoto;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdData;

/**
 * The type Windmill custom bridge native ad data.
 */
public class GroNativeExpressDrawAdData extends WMCustomNativeAdData {

    /**
     * Public, and read back through getOriginNativeAdData; destroy does not clear it.
     */
    public TTDrawFeedAd ttNativeFeedAd;

    public GroNativeExpressDrawAdData(TTDrawFeedAd originNativeAdData) {
        ttNativeFeedAd = originNativeAdData;
        if (originNativeAdData != null) {
            this.ttNativeFeedAd = originNativeAdData;
            // map the SDK interaction type to the adapter's interaction type
            switch (ttNativeFeedAd.getInteractionType()) {
                // Same mapping as the feed wrapper: types 2, 3 and 5 become 2, type 4 becomes 1,
                // and others become 0.
                case 2:
                case 3:
                case 5:
                    setInteractionType(2);
                    break;
                case 4:
                    setInteractionType(1);
                    break;
                default:
                    setInteractionType(0);
                    break;
            }

            // map the SDK image mode to the adapter's pattern type
            switch (ttNativeFeedAd.getImageMode()) {
                // Image modes pair up as 3 and 16 to pattern 2 and as 5 and 15 to pattern 4, with
                // 2 mapping to 1, 4 to 3, and others to 0.
                case 2:
                    setAdPatternType(1);
                    break;

                case 3:

                case 16:
                    setAdPatternType(2);
                    break;

                case 4:
                    setAdPatternType(3);
                    break;

                case 5:

                case 15:
                    setAdPatternType(4);
                    break;

                default:
                    setAdPatternType(0);
                    break;
            }


            // Both flags are true here, while GroNativeExpressAdData sets the draw flag to false.
            setIsNativeDrawAd(true);
            setIsExpressAd(true);
            //开始render前需要设置是否允许视频可中断，为true则可打断
            ttNativeFeedAd.setCanInterruptVideoPlay(true);
            setExpressAdView(ttNativeFeedAd.getAdView());
            ttNativeFeedAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
                @Override
                public void onClickRetry() {

                }

                @Override
                public void onClick() {

                }
            });
            ttNativeFeedAd.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    TBError tbError = TBError.ERROR_ADN_SHOW.copy();
                    tbError.setMessage(tbError.getMessage() + "; " + String.format("onAdRenderFail: %d; %s", code, msg));
                    // This error carries no separate reason, unlike the feed wrapper's render
                    // failure, which derives one from the message.
                    WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), tbError.getMessage());
                    callNativeAdShowError(adapterError);
                }

                @Override
                public void onAdClick() {
                    callNativeAdClick();
                }

                @Override
                public void onAdShow() {
                    callNativeAdShow();
                }

                @Override
                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                    // A null view on success is forwarded as it is; there is no fallback to the
                    // ad's own view as in the feed wrapper.
                    callNativeAdRenderSuccess(view, width, height);
                }
            });

        }
    }

    @Override
    public void bindDislikeDialog(Activity activity) {
        if (ttNativeFeedAd != null&&activity!=null) {

            // Dislike events are wired on the dialog object the ad returns, so a null dialog
            // leaves them unregistered.
            TTAdDislike dialog = ttNativeFeedAd.getDislikeDialog(activity);
            if (dialog != null) {
                dialog.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        callNativeAdDislikeShow();
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        callNativeAdDislikeSelect(position, value, enforce);
                    }

                    @Override
                    public void onCancel() {
                        callNativeAdDislikeDismiss();
                    }
                });
            }
        }
    }

    @Override
    public Object getOriginNativeAdData() {
        return this.ttNativeFeedAd;
    }

    @Override
    public void render() {
        if (ttNativeFeedAd != null) {
            ttNativeFeedAd.render();
        }
    }

    @Override
    public void destroy() {
        // Only the SDK ad is destroyed here. The field keeps its reference, so
        // getOriginNativeAdData still returns the destroyed ad.
        if (ttNativeFeedAd != null) {
            ttNativeFeedAd.destroy();
        }
    }


}
