/*
 * Collects string keys for extra values: SDK and plugin versions, load and bid timeouts, bid
 * token, info and floor, placement, user and channel ids, and per-format types. Each value is the
 * constant's own name in lower case.
 */
package com.velrilio.sdk.base;

/**
 * All members are compile-time constants, which Java inlines into referencing classes, so a
 * changed value takes effect there only after they are recompiled.
 */
public class WMMediaExtra {

    public static final String EXTRA_SDK_VERSION = "extra_sdk_version";

    public static final String EXTRA_PLUGIN_VERSION = "extra_plugin_version";

    public static final String EXTRA_LOAD_TIMEOUT = "extra_load_timeout";

    public static final String EXTRA_BID_TIMEOUT = "extra_bid_timeout";

    public static final String EXTRA_BID_TOKEN = "extra_bid_token";

    public static final String EXTRA_PLACEMENT_ID = "extra_placement_id";

    public static final String EXTRA_USER_ID = "extra_user_id";

    public static final String EXTRA_CHANNEL_ID = "extra_channel_id";

    public static final String EXTRA_BID_INFO = "extra_bid_info";

    public static final String EXTRA_IS_READY = "extra_is_ready";

    public static final String EXTRA_BID_FLOOR = "extra_bid_floor";

    public static final String EXTRA_BID_FLOOR_CURRENCY = "extra_bid_floor_currency";

    public static final String EXTRA_BAN_NAMES = "extra_ban_names";

    public static final String EXTRA_SUB_TYPE = "extra_sub_type";

    public static final String EXTRA_SAAS_OPTIONS = "extra_saas_options";

    //标志打底素材所属的 adType
    public static final String EXTRA_FILL_TYPE = "extra_fill_type";

    //开屏类型
    public static final String EXTRA_SPLASH_TYPE = "extra_splash_type";

    //激励视频奖励类型
    public static final String EXTRA_REWARD_TYPE = "extra_reward_type";

    //模板类型
    public static final String EXTRA_AD_TEMPLATE_TYPE = "extra_ad_template_type";

    //ad_load_id
    public static final String EXTRA_LOAD_ID = "extra_load_id";

    //ad_count
    public static final String EXTRA_AD_COUNT = "extra_ad_count";

    //插屏素材类型: 全屏 or 半屏
    public static final String EXTRA_AD_INTERSTITIAL_TYPE = "extra_ad_interstitial_type";

    //媒体请求自定义的信息
    public static final String EXTRA_MEDIA_REQUEST_DATA = "extra_media_request_data";
}
