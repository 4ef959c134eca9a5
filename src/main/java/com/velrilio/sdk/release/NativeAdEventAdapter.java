/*
 * Translates Sigmob native-ad interaction events (exposure, click, detail page show and dismiss,
 * errors) into the matching callbacks of the owning WindNativeAdAdapter.
 */
package com.velrilio.sdk.release;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADEventListener;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAdapterError;

public class NativeAdEventAdapter implements NativeADEventListener {
    public final WindNativeAdAdapter owner;

    public NativeAdEventAdapter(WindNativeAdAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAdError(WindAdError error) {
        // The error message is the ERROR_ADN_SHOW message plus the network's code and text, for
        // example "; onAdError: 500; timeout", or just "; onAdError" when error is null. Its code
        // and message then build the WMAdapterError passed to the owner.
        TBError tbError = TBError.ERROR_ADN_SHOW.copy();
        String msg = error == null?
                "; onAdError" : String.format("; onAdError: %d; %s", error.getErrorCode(), error.getMessage());
        tbError.setMessage(tbError.getMessage() + msg);
        owner.callNativeAdShowError(new WMAdapterError(tbError.getErrorCode(), tbError.getMessage()));
    }

    @Override
    public void onAdExposed() {
        owner.callNativeAdShow();
    }

    @Override
    public void onAdClicked() {
        owner.callNativeAdClick();
    }

    @Override
    public void onAdDetailDismiss() {
        owner.callNativeAdLangPageClose();
    }

    @Override
    public void onAdDetailShow() {
        owner.callNativeAdLangPageShow();
    }
}
