package com.lorradex.video;

import com.lorradex.callback.AdInteractor;

/** The SDK's own video player: gets the custom (flag 20040) events of a video ad instead of the app. */
public interface VideoPlayerController extends AdInteractor {
    void onAdShow();

    void onAdDismiss(int reason);

    void onAdSkip(int reason);
}
