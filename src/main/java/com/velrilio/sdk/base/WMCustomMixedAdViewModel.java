/*
 * Holds one public, settable custom mixed ad view and returns it untyped through Supplier.get,
 * null until set.
 */
package com.velrilio.sdk.base;

import com.velrilio.sdk.common.function.Supplier;
import com.velrilio.sdk.mix.custom.IWMCustomMixedAdView;

public class WMCustomMixedAdViewModel implements Supplier {

    public IWMCustomMixedAdView customMixAdView;

    public void setCustomMixAdView(IWMCustomMixedAdView customMixAdView) {
        this.customMixAdView = customMixAdView;
    }

    @Override
    public Object get() {
        return customMixAdView;
    }
}
