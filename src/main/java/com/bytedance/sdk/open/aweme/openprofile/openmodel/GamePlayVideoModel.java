/*
 * Options for playing one card video: the play mode, an orientation from OpenProfileConstants'
 * VIDEO_SCREEN values (auto by default), the video's index, and the floating window's position and
 * size.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import android.util.Pair;

import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileConstants;

public class GamePlayVideoModel {
    public OpenProfileApi.PlayMode playMode; // 播放模式，有全屏、画中画可选

    /**
     * 视频旋转角度：
     * 0 根据视频自适应
     * 1 横屏
     * 2 竖屏
     * 3 横屏反转
     * 4 竖屏反转
     */
    public int orientation = OpenProfileConstants.VIDEO_SCREEN_AUTO;

    public String videoIndex; // 要播放的视频, 为下发的playIndex

    public Pair<Integer, Integer> floatWindowPos; // 画中画模式下的窗口位置以及宽高
}
