/*
 * Holds the shared constants for the video view: a tag prefix, two play-button position names, the
 * player action types, the integer playback states and the scale-type strings. None of it holds
 * state.
 */
package com.bytedance.sdk.open.aweme.openprofile.videoview;

public class VideoConstant {
    public static final String TAG_PREFIX = "video_";

    public static final String PLAY_BTN_POSITION_CENTER = "center";
    public static final String PLAY_BTN_POSITION_BOTTOM = "bottom";

    public enum VideoActionType {
        JUMP_TO_FULLSCREEN,    // 切换到全屏
        JUMP_TO_FLOAT_WINDOW,  // 切换到小窗
        CLOSE,        // 关闭播放器
        REPLAY,      // 重新播放
    }

    /**
     * Playback states as distinct ints, from -1 for error up to 8 for end, so each one can be
     * matched on its own in a switch.
     */
    public static class PlayState {
        public static final int STATE_ERROR = -1;
        public static final int STATE_IDLE = 0;
        public static final int STATE_INITLIZED = 1;
        public static final int STATE_PREPARING = 2;
        public static final int STATE_PREPARED = 3;
        public static final int STATE_PLAYING = 4;
        public static final int STATE_PAUSED = 5;
        public static final int STATE_STOP = 6;
        public static final int STATE_COMPLETED = 7;
        public static final int STATE_END = 8;
    }

    /**
     * Scale modes are plain strings rather than an enum, so any comparison against them must match
     * the exact lowercase text.
     */
    public static class VideoScaleType {
        public final static String SCALE_CONTAIN = "contain";
        public final static String SCALE_COVER = "cover";
        public final static String SCALE_FILL = "fill";
    }
}
