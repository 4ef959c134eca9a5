/*
 * Single-method contract through which a custom adapter hands over its banner View.
 */
package com.velrilio.sdk.core.api.ad.banner;

import android.view.View;

public interface IWMCustomBannerAdapter {

    View getBannerView();

}
