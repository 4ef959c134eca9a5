/*
 * Wraps one TTNativeExpressAd as a WMCustomNativeAdData so the mediation layer can show it and
 * receive its events. The constructor takes the ad's express view and converts the ad's
 * interaction type and image mode into this layer's codes. It also registers SDK listeners whose
 * callbacks are relayed through the inherited callNativeAd methods; video listeners are added only
 * for draw ads. render and bindDislikeDialog act only while the wrapped ad is held, because
 * destroy releases it. getOriginNativeAdData exposes the raw ad to CsjNativeAdNormalExpress for
 * its win, loss and getMediaExtraInfo calls.
 */
package com.velrilio.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdData;

import java.util.List;

public class CsjNativeExpressAdData extends WMCustomNativeAdData {

    /**
     * Holds the wrapped ad, which is null when the constructor got null or after destroy. Every
     * public method checks it, and setAdInteraction runs only once it has been set.
     */
    private TTNativeExpressAd ttNativeExpressAd;
    /**
     * Records whether this is a draw ad, which decides whether video callbacks are registered.
     */
    private boolean isDraw;

    public CsjNativeExpressAdData(TTNativeExpressAd ttNativeExpressAd) {
        // The one-argument form, used by CsjNativeAdNormalExpress, always builds a non-draw
        // wrapper.
        this(ttNativeExpressAd, false);
    }

    public CsjNativeExpressAdData(TTNativeExpressAd ttNativeExpressAd, boolean isDraw) {
        this.isDraw = isDraw;

        // A null ad leaves the wrapper with no view, no listeners and none of the setters below
        // called, and getOriginNativeAdData then returns null.
        if (ttNativeExpressAd != null) {
            this.ttNativeExpressAd = ttNativeExpressAd;
            //设置NativeExpressView
            this.setExpressAdView(ttNativeExpressAd.getExpressAdView());


            //将穿山甲的交互类型转为自己的交互类型
            switch (this.ttNativeExpressAd.getInteractionType()) {
                // Interaction types 2, 3 and 5 all become 2, and 4 becomes 1, the same 4 that
                // later gets a download listener. Any other value becomes 0.
                case 2:
                case 3:
                case 5:
                    this.setInteractionType(2);
                    break;

                case 4:
                    this.setInteractionType(1);
                    break;

                default:
                    this.setInteractionType(0);
                    break;
            }


            //将穿山甲的图片模式转为自己的广告样式
            switch (this.ttNativeExpressAd.getImageMode()) {
                // Several image modes collapse onto one pattern: 3 and 16 give 2, 5 and 15 give 4,
                // and unmatched modes give 0.
                case 2:
                    this.setAdPatternType(1);
                    break;
                case 3:
                case 16:
                    this.setAdPatternType(2);
                    break;
                case 4:
                    this.setAdPatternType(3);
                    break;
                case 5:
                case 15:
                    this.setAdPatternType(4);
                    break;
                default:
                    this.setAdPatternType(0);
            }

            //标记为模板渲染广告
            this.setIsExpressAd(true);

            // The draw flag is stored both here and on the base class, so the base sees the same
            // value that decides video registration below.
            this.setIsNativeDrawAd(isDraw);

            //设置广告交互逻辑
            setAdInteraction();

            // Only draw ads may have their video interrupted and get the video listener, so
            // non-draw wrappers never raise video load, start, pause, resume, complete or error
            // events.
            if (isDraw) {
                this.ttNativeExpressAd.setCanInterruptVideoPlay(true);
                this.ttNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

                    @Override
                    public void onVideoLoad() {
                        callNativeAdVideoLoad();
                    }

                    @Override
                    public void onVideoError(int code, int extraCode) {
                        // The SDK code and extra code are added only to the message text, and the
                        // error code stays that of TBError.ERROR_ADN_SHOW.
                        TBError error = TBError.ERROR_ADN_SHOW.copy();
                        error.setMessage(error.getMessage() + String.format("; onVideoError: %d; %d", code, extraCode));
                        WMAdapterError adapterError = new WMAdapterError(error.getErrorCode(), error.getMessage());
                        callNativeAdVideoError(adapterError);
                    }

                    @Override
                    public void onVideoAdStartPlay() {
                        callNativeAdVideoStart();
                    }

                    @Override
                    public void onVideoAdPaused() {
                        callNativeAdVideoPause();
                    }

                    @Override
                    public void onVideoAdContinuePlay() {
                        callNativeAdVideoResume();
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                    }

                    @Override
                    public void onVideoAdComplete() {
                        callNativeAdVideoCompleted();
                    }

                    @Override
                    public void onClickRetry() {
                    }
                });
            }
        }
    }

    @Override
    public Object getOriginNativeAdData() {
        // Returns null after destroy or when no ad was given. Callers cast the result to
        // TTNativeExpressAd and check it for null.
        return ttNativeExpressAd;
    }

    @Override
    public void bindViewForInteraction(Context context, View container, List<View> clickableViews, List<View> creativeViewList, View dislikeView) {
    }

    /**
     * 将TTNativeExpressAd的交互回调转为自己的回调
     */
    private void setAdInteraction() {
        // This listener is set in the constructor, before any call to render, so the render
        // outcome reaches callNativeAdRenderSuccess or callNativeAdShowError through it.
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                callNativeAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                callNativeAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                TBError error = TBError.ERROR_ADN_SHOW.copy();
                error.setMessage(error.getMessage() + String.format("; onRenderFail: %d; %s", code, msg));
                // A render failure is reported as a show error. The SDK code and message are
                // folded into the text, and the message also passes through
                // AdapterProxy.getReason.
                WMAdapterError adapterError = new WMAdapterError(error.getErrorCode(), AdapterProxy.getReason(msg), error.getMessage());
                callNativeAdShowError(adapterError);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                callNativeAdRenderSuccess(view, width, height);
            }
        });
        //下载广告设置下载的回调
        if (ttNativeExpressAd.getInteractionType() == 4) {
            ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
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

    /**
     * 将setDislikeCallback的回调转为自己定义的不喜欢Callback
     */
    @Override
    public void bindDislikeDialog(Activity activity) {
        // Skipped when the activity is null or the ad was destroyed, and in that case no dislike
        // callbacks are ever raised.
        if (ttNativeExpressAd != null && activity != null) {
            ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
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
        // Does nothing after destroy or when no ad was given.
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.render();
        }
    }

    @Override
    public void destroy() {
        // The superclass is torn down first. Nulling the field afterwards turns repeated destroy
        // calls, render and bindDislikeDialog into no-ops.
        super.destroy();
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
            ttNativeExpressAd = null;
        }
    }
}
