package com.bytedance.sdk.open.aweme.openprofile;

import com.bytedance.sdk.open.aweme.utils.LogUtils;

/**
 * What the small floating window does with the player's callbacks: it has no next or previous
 * controls, so it only notes them.
 */
public class FallbackListener implements PlaybackListener {
    private static final String TAG = "video_FallbackListener";

    @Override
    public void onPlay() {
        LogUtils.d(TAG, "onPlay");
    }

    @Override
    public void onPlayStateChange(int state) {
        LogUtils.d(TAG, "play state " + state);
    }

    @Override
    public void onSeek(int cmd) {
        LogUtils.d(TAG, "command " + cmd);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        LogUtils.d(TAG, "onStop");
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete() {
    }
}
