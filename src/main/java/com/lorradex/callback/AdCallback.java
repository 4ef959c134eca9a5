package com.lorradex.callback;

import android.app.Activity;

import com.lorradex.error.AdErrorInfo;

/** What a full-screen (video) ad tells the app. */
public interface AdCallback {
    void onAdShow();

    void onAdClick();

    void onAdError(AdErrorInfo error);

    void onAdDismiss(int reason);

    void onAdSkip(int reason);

    void onAdComplete();

    /** The activity the ad shows over. */
    Activity getActivity();
}
