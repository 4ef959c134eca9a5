package com.velrilio.sdk;

import com.velrilio.sdk.models.AdInfo;

/**
 * Per-source progress of a load: bidding and loading of each network.
 */
public interface WMAdSourceStatusListener {
    void onAdSourceBiddingFailed(AdInfo adInfo, WindMillError error);

    void onAdSourceBiddingStart(AdInfo adInfo);

    void onAdSourceBiddingSuccess(AdInfo adInfo);

    void onAdSourceLoadFailed(AdInfo adInfo, WindMillError error);

    void onAdSourceLoadStart(AdInfo adInfo);

    void onAdSourceLoadSuccess(AdInfo adInfo);
}
