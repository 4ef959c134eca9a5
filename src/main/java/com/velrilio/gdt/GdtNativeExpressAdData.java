/*
 * Wraps one platform express native ad view as the SDK's native ad data. It exposes the view for
 * display and turns the platform's render, show, click, close and video events into base class
 * callbacks. The constructor records the view, marks the ad as express and non-draw, and maps the
 * platform pattern type. A null view leaves all of this unset, so render and destroy do nothing.
 * destroy releases the view and clears the reference.
 */
package com.velrilio.gdt;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdData;

public class GdtNativeExpressAdData extends WMCustomNativeAdData implements NativeExpressMediaListener {
    private static final String TAG = "gdt.GdtNativeExpressAdData";
    private NativeExpressADView nativeExpressADView;

    public GdtNativeExpressAdData(NativeExpressADView nativeExpressADView) {
        if (nativeExpressADView != null) {
            this.nativeExpressADView = nativeExpressADView;
            setExpressAdView(nativeExpressADView);
            setIsExpressAd(true);
            setIsNativeDrawAd(false);
            // Interaction type is always reported as 0 for these ads.
            int interactionType = 0;
            setInteractionType(interactionType);
            int adPatternType;
            // 将广点通的素材类型映射为本SDK的素材类型
            switch (nativeExpressADView.getBoundData().getAdPatternType()) {
                case 1:
                case 4:
                    adPatternType = 2;
                    break;
                case 2:
                    adPatternType = 4;
                    break;
                case 3:
                    adPatternType = 3;
                    break;
                default:
                    adPatternType = 0;
                    break;
            }
            setAdPatternType(adPatternType);
            // The check uses the platform's original type, so only type 2 ads, reported here as
            // type 4, send video callbacks to this object.
            if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                nativeExpressADView.setMediaListener(this);
            }

        }
    }

    @Override
    public Object getOriginNativeAdData() {
        return nativeExpressADView;
    }

    @Override
    public void render() {
        if (nativeExpressADView != null) {
            nativeExpressADView.render();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeExpressADView != null) {
            // The download listener is detached before the view is destroyed, and the nulled
            // reference makes a second destroy a no-op.
            nativeExpressADView.setDownloadConfirmListener(null);
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }

    public void onRenderSuccess() {
        if (nativeExpressADView != null) {
            // The size reported is the view's measured width and height, which Android leaves at 0
            // until the view has been measured.
            callNativeAdRenderSuccess(nativeExpressADView, nativeExpressADView.getMeasuredWidth(), nativeExpressADView.getMeasuredHeight());
        } else {
            // After destroy the view is gone, yet success is still reported, with no view and zero
            // size.
            callNativeAdRenderSuccess(null, 0, 0);
        }
    }

    public void onRenderFail() {
        // A render failure is reported as a show error, not a load error.
        TBError error = TBError.ERROR_ADN_SHOW.copy();
        error.setMessage(error.getMessage() + "; onRenderFail");
        callNativeAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    public void onShow() {
        callNativeAdShow();
    }

    public void onClick() {
        callNativeAdClick();
    }

    public void onClose() {
        // Closing is reported as a dislike selection with index 0, the label "gdt" and a true
        // flag.
        callNativeAdDislikeSelect(0, "gdt", true);
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        // 视频初始化成功。
    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        // 视频开始加载
    }

    /**
     * A cached video is reported as loaded; the init, loading, ready and page events are not
     * forwarded.
     */
    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        // 视频缓存完成
        callNativeAdVideoLoad();
    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        // 视频缓冲成功。
    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        // 视频开始播放
        callNativeAdVideoStart();
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        // 视频暂停播放
        callNativeAdVideoPause();
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        // 视频播放完成
        callNativeAdVideoCompleted();
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        // 视频出错了
        TBError error = TBError.ERROR_ADN_SHOW.copy();
        // Without a platform error only the event name is appended; otherwise its code and message
        // follow, as in "; onVideoError: 12; timeout".
        error.setMessage(error.getMessage() + (adError == null ? "; onVideoError" : String.format("; onVideoError: %d; %s", adError.getErrorCode(), adError.getErrorMsg())));
        callNativeAdVideoError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        // 视频详情页开启
    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        // 视频详情页关闭
    }
}
