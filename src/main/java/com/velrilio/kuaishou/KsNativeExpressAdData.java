/*
 * Wraps a Kuaishou feed ad as an express native ad for the mediation layer. The constructor copies
 * the ad's interaction and material types into the base class, builds the express view from the
 * given context, and routes the SDK's click, show and dislike events to the base class's
 * callNativeAd methods. render() must be called next: it reports either a render success with the
 * view's measured size or a show error. After destroy() drops the ad and the weak context,
 * render() does nothing and getOriginNativeAdData() returns null.
 */
package com.velrilio.kuaishou;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.custom.WMCustomNativeAdData;

import java.lang.ref.WeakReference;

public class KsNativeExpressAdData extends WMCustomNativeAdData {
    private static final String TAG = "kuaishou.KsNativeExpressAdData";
    /**
     * Null when the constructor got a null ad, and again after destroy(); render() and destroy()
     * test it before use.
     */
    private KsFeedAd ksFeedAd;
    private WeakReference<Context> contextRef;

    public KsNativeExpressAdData(Context context, KsFeedAd ksFeedAd) {
        super();
        // A null ad leaves the object with base-class defaults: no express view, no types and no
        // listener.
        if (ksFeedAd != null) {
            this.ksFeedAd = ksFeedAd;
            contextRef = new WeakReference<>(context);
            setExpressAdView(ksFeedAd.getFeedView(context));
            setIsExpressAd(true);
            setIsNativeDrawAd(false);
            // Interaction types 1 and 2 are passed on unchanged; any other value, e.g. 5, is
            // reported as 0.
            if (ksFeedAd.getInteractionType() == 1) {
                setInteractionType(1);
            } else if (ksFeedAd.getInteractionType() == 2) {
                setInteractionType(2);
            } else {
                setInteractionType(0);
            }


            // Material types 2 and 3 keep their value, 1 and 8 both become pattern 4, and anything
            // else becomes 0.
            if (ksFeedAd.getMaterialType() == 2) {
                setAdPatternType(2);
            } else if (ksFeedAd.getMaterialType() == 3) {
                setAdPatternType(3);
            } else if (ksFeedAd.getMaterialType() == 1 || ksFeedAd.getMaterialType() == 8) {
                setAdPatternType(4);
            } else {
                setAdPatternType(0);
            }
            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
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
                public void onDislikeClicked() {
                    LogFactory.getLogger().i(TAG, () -> "onDislikeClicked");
                    // A dislike is reported with the fixed arguments 0, "kuaishou" and true, the
                    // same ones the unified ad uses for its close view.
                    callNativeAdDislikeSelect(0, "kuaishou", true);
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    LogFactory.getLogger().i(TAG, () -> "onDownloadTipsDialogShow");
                    LogFactory.getLogger().i(TAG, () -> "onAdShow");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    LogFactory.getLogger().i(TAG, () -> "onDownloadTipsDialogDismiss");
                }
            });
        }
    }

    /**
     * Hands out the raw SDK ad, or null after destroy() or when the constructor was given null.
     */
    @Override
    public Object getOriginNativeAdData() {
        return ksFeedAd;
    }

    @Override
    public void render() {
        if (null != ksFeedAd) {
            ksFeedAd.render(new KsFeedAd.AdRenderListener() {
                @Override
                public void onAdRenderSuccess(View view) {
                    // The size comes from the view's last measure pass, so it reads 0 x 0 if the
                    // view has not been measured yet; a null view is also reported as 0 x 0.
                    if (view != null) {
                        int width = view.getMeasuredWidth();
                        int height = view.getMeasuredHeight();
                        callNativeAdRenderSuccess(view, width, height);

                    } else {
                        callNativeAdRenderSuccess(null, 0, 0);
                    }
                }

                @Override
                public void onAdRenderFailed(int code, String message) {
                    // The SDK's code and message are appended to the message of the object
                    // returned by copy(), not to the constant itself; e.g. code 40003 with "no
                    // fill" adds "; onAdRenderFailed: 40003; no fill".
                    TBError tbError = TBError.ERROR_ADN_SHOW.copy();
                    tbError.setMessage(tbError.getMessage() + String.format("; onAdRenderFailed: %d; %s", code, message));
                    callNativeAdShowError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
                }
            });
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        if (ksFeedAd != null) {
            ksFeedAd = null;
        }
        // The reference is cleared and the field nulled, so a second destroy() skips this block.
        WeakReference<Context> ref = contextRef;
        if (ref != null) {
            ref.clear();
            contextRef = null;
        }

    }

}
