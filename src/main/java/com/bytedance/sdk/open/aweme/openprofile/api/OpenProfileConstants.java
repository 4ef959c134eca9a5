/*
 * Shared codes and strings for the profile-card API. Result codes use 20000 for success, the 2000x
 * range for general failures and the 2100x range for video failures. The rest are request origins,
 * card style numbers, video orientations, a tag prefix and enter-from labels.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

public class OpenProfileConstants {
   public static final int ERR_DOUYIN_APP_NOT_SUPPORT_JUMP_CONTACT = 20006;
   public static final int ERR_DOUYIN_APP_NOT_SUPPORT_JUMP_PROFILE = 20007;
   public static final int ERR_FOLLOW_TARGET_IS_PRIVACY_ACCOUNT = 20005;
   public static final int ERR_INIT_OPEN_SDK = 20004;
   public static final int ERR_PARAM_CARD_TYPE = 20003;
   public static final int ERR_PARAM_INVALID = 20002;
   public static final int ERR_TARGET_USER_UNAUTHORIZED = 20008;
   public static final int ERR_UNKNOWN = 20001;
   public static final int ERR_VIDEO_INDEX_INVALID = 21002;
   public static final int ERR_VIDEO_INVALID = 21001;
   public static final int ERR_VIDEO_INVALID_PLAY_MODE = 21003;
   public static final int ERR_VIDEO_SERVICE = 21004;
   /**
    * Values for RequestModel.from, whose default of 0 equals FROM_APP.
    */
   public static final int FROM_APP = 0;
   public static final int FROM_GAME_UNITY = 1;
   public static final int OK = 20000;
   public static final int PROFILE_BASE_STYLE = 3;
   public static final int PROFILE_GAME_STYLE_A = 1;
   public static final int PROFILE_GAME_STYLE_B = 2;
   public static final String TAG = "open_profile_";
   /**
    * Values for GamePlayVideoModel.orientation, which defaults to VIDEO_SCREEN_AUTO (0).
    */
   public static final int VIDEO_SCREEN_AUTO = 0;
   public static final int VIDEO_SCREEN_LANDSCAPE = 1;
   public static final int VIDEO_SCREEN_PORTRAIT = 2;
   public static final int VIDEO_SCREEN_REVERSE_LANDSCAPE = 3;
   public static final int VIDEO_SCREEN_REVERSE_PORTRAIT = 4;
   /**
    * Plain string labels for the three card jump targets: contact, profile and production.
    */
   public static final String DOUYIN_CARD_JUMP_CONTACT_ENTER_FROM = "others_profile_card_sayhi";
   public static final String DOUYIN_CARD_JUMP_PROFILE_ENTER_FROM = "others_profile_card_viewmore";
   public static final String DOUYIN_CARD_JUMP_PRODUCTION_ENTER_FROM = "personal_profile_card";
}
