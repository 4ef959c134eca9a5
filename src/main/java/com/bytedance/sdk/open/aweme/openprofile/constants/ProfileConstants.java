/*
 * String values for the card show modes (custom, hottest, latest) plus a custom
 * maximum-video-count key.
 */
package com.bytedance.sdk.open.aweme.openprofile.constants;

public interface ProfileConstants {
    String CUSTOM_MAX_VIDEO_COUNT = "custom_max_video_count";

    String CUSTOM_SHOW_MODE = "custom";

    String HOT_SHOW_MODE = "hottest";

    String LATEST_SHOW_MODE = "latest";
}
