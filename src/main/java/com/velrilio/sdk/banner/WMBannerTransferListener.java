/*
 * Events the banner core reports back to its host view: load results, automatic refreshes and
 * their failures, clicks, closes and impressions; WMAdViewImpl implements it and relays each event
 * to its listener.
 */
package com.velrilio.sdk.banner;

import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

public interface WMBannerTransferListener {

    void onAdAutoRefreshFail(final WindMillError error, final String placementId);

    void onAdLoadError(final WindMillError error, final String placementId);

    void onAdLoadSuccess(final View bannerView, final String placementId);

    void onAdClicked(final AdInfo adInfo);

    void onAdClosed(final AdInfo mAdInfo);

    void onAdShown(final AdInfo adInfo);

    void onAdAutoRefreshed(final AdInfo adInfo, final View bannerView);
}
