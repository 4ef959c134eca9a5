/*
 * Compile-time constants shared across the SDK. As interface fields they are implicitly public
 * static final, and callers inline them, so changing a value needs callers to be recompiled.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

public interface SdkConstants {

    String SDK_NAME = "game_tob_sdk";

    String LEGACY_APP_ID = "YOUR_LEGACY_APP_ID";
    String APP_ID = "YOUR_APP_ID";
    String HOTFIX_APP_ID = "YOUR_HOTFIX_APP_ID";
    String APPLOG_CHANNEL_ID_CLOUD_GAME = "cloud_game";
    String APPLOG_CHANNEL_ID_CLOUD_GAME_3RD = "cloud_game_3rd";
    String CHANNEL_ID = "bsdk";
    String SHUNTING_ID = "bytedance_ad";
    String CONFIG_FILE_NAME = "config.json";

    String APPLOG_CHANNEL_ID = "osdk";

    String FILEPROVIDER_AUTHORITIES_SUFFIX = ".osdkcommon.fileprovider";

    /**
     * Switch result codes: zero means success and one means failure.
     */
    int SWITCH_SUCCESS = 0;

    int SWITCH_FAIL = 1;

    String SLARDAR_TOKEN = "YOUR_SLARDAR_TOKEN";

    // 占位值，需替换为实际的 Slardar 应用 id
    int SLARDAR_SDK_APP_ID = 0;
}
