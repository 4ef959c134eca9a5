/*
 * Static, deprecated facade over the OpenProfileImpl instance returned by getInstance(). Each
 * method fetches that instance and passes its arguments through unchanged, returning whatever the
 * instance returns. Card calls take a RequestModel, while later video control is addressed by card
 * and video index strings. It also defines the two play modes and the four video commands that
 * controlVideo accepts.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.aweme.openprofile.OpenProfileImpl;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.GamePlayVideoModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenProfileModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;

/**
 * No method keeps state here; every call goes to the instance from OpenProfileImpl.getInstance().
 */
@Deprecated
public class OpenProfileApi {
    public static void fetchDouYinCardModel(Context context, RequestModel requestModel, ProfileCallback<OpenProfileModel> callback) {
        OpenProfileImpl.getInstance().fetchCardModel(context, requestModel, callback);
    }

    public static void switchCardShowMode(Context context, RequestModel requestModel, String showMode, ProfileCallback<Boolean> callback) {
        OpenProfileImpl.getInstance().switchShowMode(context, requestModel, showMode, callback);
    }

    public static void followUser(Context context, RequestModel requestModel, ProfileCallback<Boolean> callback) {
        OpenProfileImpl.getInstance().followUser(context, requestModel, callback);
    }

    public static boolean showDouYinCard(Context context, RequestModel requestModel) {
        return OpenProfileImpl.getInstance().showCard(context, requestModel);
    }

    public static boolean hideDouYinCard(Context context, RequestModel requestModel) {
        return OpenProfileImpl.getInstance().hideCard(context, requestModel);
    }

    /**
     * The flag is handed to the shared instance, not to any RequestModel, so it is not set per
     * request.
     */
    public static void setIsBoe(boolean isBoe) {
        OpenProfileImpl.getInstance().setBoeEnabled(isBoe);
    }

    /**
     * Unlike the card calls, this needs an Activity rather than a plain Context.
     */
    public static boolean playVideo(Activity activity, RequestModel requestModel, GamePlayVideoModel playVideoModel, VideoStateListener videoStateListener) {
        return OpenProfileImpl.getInstance().playVideo(activity, requestModel, playVideoModel, videoStateListener);
    }

    /**
     * cmd is one of the VideoCmd values declared below, and cardIndex selects the card it is sent
     * to.
     */
    public static void controlVideo(String cardIndex, VideoCmd cmd) {
        OpenProfileImpl.getInstance().controlVideo(cardIndex, cmd);
    }

    public static boolean closeVideo(String cardIndex, String videoIndex) {
        return OpenProfileImpl.getInstance().closeVideo(cardIndex, videoIndex);
    }

    /**
     * 播放模式
     */
    public enum PlayMode {
        /**
         * 全屏模式
         */
        FULLSCREEN,
        /**
         * 画中画模式
         */
        FLOAT_WINDOW
    }

    /**
     * 视频控制指令
     */
    public enum VideoCmd {
        /**
         * 播放
         */
        PLAY,
        /**
         * 暂停
         */
        PAUSE,
        /**
         * 进入全屏
         */
        ENTER_FULL_SCREEN,
        /**
         * 退出全屏
         */
        EXIT_FULL_SCREEN
    }
}
