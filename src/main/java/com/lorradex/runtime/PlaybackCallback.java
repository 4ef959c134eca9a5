package com.lorradex.runtime;

/** What the player tells an ad's overlay while the ad plays. */
public interface PlaybackCallback {
    void onStateChange(int state);

    void onStart();

    void onFocusChanged(boolean gained);

    void onPause();

    void onResume();

    void onComplete();

    void onProgress(long current, long total);

    void onMute(boolean muted);

    void onSkip();

    void onReplay();

    void onClick();

    void onClose();

    void onAction(int type, long value);
}
