package com.velrilio.sdk.natives;

import android.content.Context;

import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMBaseAd;
import com.velrilio.sdk.core.api.ad.feed.IWMNativeAd;
import com.velrilio.sdk.host.Athena;
import com.velrilio.sdk.host.ICore;

import java.util.Collections;
import java.util.List;

/**
 * Native ads for the media; the core's native ad does the work.
 */
public class WMNativeAd extends WMBaseAd {
    public final Context context;
    public IWMNativeAd nativeAd;

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        super(request);
        this.context = context;
    }

    public final IWMNativeAd getNativeAd() {
        if (nativeAd == null) {
            ICore core = Athena.getInstance().getCore();
            if (core != null) {
                nativeAd = core.getWMNative();
                if (nativeAd != null) {
                    bindAd(nativeAd);
                    if (context instanceof android.app.Activity) {
                        nativeAd.setActivity((android.app.Activity) context);
                    }
                }
            }
        }
        return nativeAd;
    }

    public void loadAd(WMNativeAdLoadListener listener) {
        IWMNativeAd ad = getNativeAd();
        if (WindMillAd.sharedAds().isInit() && ad != null) {
            ad.setNativeAdLoadListener(listener);
            ad.loadAd();
        } else if (listener != null) {
            listener.onError(TBError.ERROR_TOBID_INIT, adSlot != null ? adSlot.getPlacementId() : null);
        }
    }

    public List<WMNativeAdData> getNativeADDataList() {
        IWMNativeAd ad = getNativeAd();
        return ad != null ? ad.getNativeADDataList() : Collections.<WMNativeAdData>emptyList();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
