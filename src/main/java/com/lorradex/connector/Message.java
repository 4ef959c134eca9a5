package com.lorradex.connector;

import com.lorradex.player.VideoInfo;

/** A message that a connector carries to its service; a video message carries its video's facts. */
public interface Message {
    /** The video's facts; null for a message that is not a video. */
    default VideoInfo getVideoInfo() {
        return null;
    }
}
