package com.velrilio.sdk.core.api.event;

import android.view.View;

import com.velrilio.sdk.base.WMAdapterError;

/**
 * What one native ad reports to the core: show, click, dislike, landing page, video, render and
 * app download.
 */
public interface IWMCustomNativeDataEvent {
    void callNativeAdShow();

    void callNativeAdClick();

    void callNativeAdShowError(WMAdapterError error);

    void callNativeAdDislikeShow();

    void callNativeAdDislikeSelect(int position, String value, boolean enforce);

    void callNativeAdDislikeDismiss();

    void callNativeAdLangPageShow();

    void callNativeAdLangPageClose();

    void callNativeAdVideoLoad();

    void callNativeAdVideoStart();

    void callNativeAdVideoPause();

    void callNativeAdVideoResume();

    void callNativeAdVideoProgressUpdate(long currentTime, long duration);

    void callNativeAdVideoError(WMAdapterError error);

    void callNativeAdVideoCompleted();

    void callNativeAdRenderSuccess(View view, float width, float height);

    void callNativeAdShakeDismiss();

    void callNativeAdAPKDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void callNativeAdAPKDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void callNativeAdAPKDownloadFinished(long totalBytes, String fileName, String appName);

    void callNativeAdAPKDownloadIdle();

    void callNativeAdAPKDownloadInstalled(String fileName, String appName);
}
