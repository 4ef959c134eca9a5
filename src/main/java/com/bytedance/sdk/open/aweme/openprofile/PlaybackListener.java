/*
 * Callbacks for playback events; a state change carries an int state and a seek carries an int
 * time.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public interface PlaybackListener {
    void onPlay();
    void onPlayStateChange(int playState);
    void onSeek(int time);
    void onPause();
    void onStop();
    void onError();
    void onComplete();
}
