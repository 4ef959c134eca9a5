// Stand-in for the Kuaishou ad SDK's app-download progress (com.kwad.sdk.api.KsAppDownloadListener).
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
