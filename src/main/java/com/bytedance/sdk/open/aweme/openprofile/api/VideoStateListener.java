/*
 * Receives playback events: the index about to play or next, state codes, actions, and errors with
 * card index and play mode.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant;

public interface VideoStateListener {
    void onPrePlay(String playVideoIndex);

    void onVideoState(int videoState);

    void onVideoAction(VideoConstant.VideoActionType actionType);

    void onNextPlay(String playVideoIndex);

    void onError(String cardIndex, int playMode, String errMsg);
}
