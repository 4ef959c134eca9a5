package com.velrilio.sigmob;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.release.WindNativeAdAdapter;

import java.util.List;

/**
 * What the native loader reports to the adapter.
 */
public final class NativeAdCallback {
    private NativeAdCallback() {
    }

    public interface LoadListener {
        void onNativeAdFailToLoad(WMAdapterError error);

        /**
         * @param token the ads' price (the bid of the load)
         */
        void onNativeAdLoadSuccess(List<WindNativeAdAdapter> ads, String token);
    }
}
