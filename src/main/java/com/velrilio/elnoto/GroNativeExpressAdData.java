/*
 * Wraps one template-rendered feed ad from the ad SDK as a WMCustomNativeAdData so the mediation
 * layer can render it and receive its events. The constructor turns the SDK interaction type and
 * image mode into adapter codes, stores the SDK ad view as the express view, and registers render
 * and download listeners. Each of those listeners forwards to an inherited callNativeAd method.
 * render, bindDislikeDialog and destroy all act on the one held ad, and once destroy clears it,
 * render and bindDislikeDialog do nothing.
 */
package com.velrilio.elnoto;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdData;

import java.util.List;

/**
 * The type Windmill custom bridge native ad data.
 */
public class GroNativeExpressAdData extends WMCustomNativeAdData {


    /**
     * Null when the constructor got null and after destroy. Each public method checks it;
     * setAdInteraction does not, because it runs only from the constructor once the field is set.
     */
    private TTFeedAd ttFeedAd;

    public GroNativeExpressAdData(TTFeedAd originNativeAdData) {

        // With a null ad nothing is set up: no view, codes or listeners, and the flags keep their
        // inherited defaults.
        if (originNativeAdData != null) {
            this.ttFeedAd = originNativeAdData;
            setExpressAdView(originNativeAdData.getAdView());

            // map the SDK interaction type to the adapter's interaction type
            switch (ttFeedAd.getInteractionType()) {
                // Example: SDK types 2, 3 and 5 all become adapter type 2, type 4 becomes 1, and
                // any other value becomes 0.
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
            switch (ttFeedAd.getImageMode()) {
                // Image modes 3 and 16 share pattern 2 and modes 5 and 15 share pattern 4; 2 maps
                // to 1, 4 to 3, and unlisted modes fall to 0.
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
            // Flagged express but not draw, the opposite draw flag from
            // GroNativeExpressDrawAdData.
            setIsExpressAd(true);
            setIsNativeDrawAd(false);
            // Listeners are attached last, after the view and codes are set.
            setAdInteraction();

        }
    }

    @Override
    public Object getOriginNativeAdData() {
        return this.ttFeedAd;
    }

    @Override
    public void bindViewForInteraction(Context context, View container, List<View> clickViewList, List<View> creativeViewList, View logoView) {

    }

    /**
     * 绑定广告事件
     */
    private void setAdInteraction() {
        ttFeedAd.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                // When the SDK gives no view, the ad's own view is tried and its measured size is
                // reported, which is 0 if it has not been measured yet. Only when that view is
                // also null does rendering count as a show error.
                if (view == null) {
                    View realView = ttFeedAd.getAdView();
                    if (realView == null) {
                        TBError tbError = TBError.ERROR_ADN_SHOW.copy();
                        tbError.setMessage(tbError.getMessage() + "; " + "onRenderFail view is null");
                        WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), tbError.getMessage());
                        callNativeAdShowError(adapterError);
                    } else {
                        callNativeAdRenderSuccess(realView, realView.getMeasuredWidth(), realView.getMeasuredHeight());
                    }
                } else {
                    callNativeAdRenderSuccess(view, width, height);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                TBError tbError = TBError.ERROR_ADN_SHOW.copy();
                // The code and message go into the error text, and AdapterProxy.getReason derives
                // the reason from the SDK message.
                tbError.setMessage(tbError.getMessage() + "; " + String.format("onRenderFail: %d; %s", code, msg));
                WMAdapterError adapterError = new WMAdapterError(tbError.getErrorCode(), AdapterProxy.getReason(msg), tbError.getMessage());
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

        });

        // 4: download interaction
        if (ttFeedAd.getInteractionType() == 4) {
            // Other interaction types register no download listener, so no APK download events are
            // forwarded for them.
            ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    callNativeAdAPKDownloadIdle();
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    callNativeAdAPKDownloadActive(totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    callNativeAdAPKDownloadPaused(totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    callNativeAdAPKDownloadFailed(totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    callNativeAdAPKDownloadFinished(totalBytes, fileName, appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                    callNativeAdAPKDownloadInstalled(fileName, appName);
                }
            });
        }
    }


    @Override
    public void bindDislikeDialog(Activity activity) {
        // With a null activity, or after destroy, no dislike callback is registered and the
        // dislike events never fire.
        if (ttFeedAd != null&&activity!=null) {
            ttFeedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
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

    @Override
    public void render() {
        if (ttFeedAd != null) {
            ttFeedAd.render();
        }
    }


    @Override
    public void destroy() {
        // Parent cleanup runs first. The SDK ad is then destroyed and the field cleared, so later
        // render or dislike binding do nothing.
        super.destroy();
        if (ttFeedAd != null) {
            ttFeedAd.destroy();
            ttFeedAd = null;
        }
    }
}
