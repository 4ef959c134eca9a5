package com.lorradex.player;

/** One video's facts: its length in seconds. */
public class VideoInfo {
    public final double duration;

    public VideoInfo(double duration) {
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }
}
