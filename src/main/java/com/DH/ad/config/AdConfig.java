/*
 * Constants for ad settings: key names, int codes for ad kinds, and nested groups holding channel
 * keys and per-network app or game id keys.
 */
package com.dh.ad.config;

import com.dh.plugin.SelneNexScheme;

/**
 * 广告组件相关配置
 *
 *
 */
public class AdConfig extends SelneNexScheme {

    //AD
    public static final String AD_ID_KEY = "adId";
    /**
     * TYPE is a key name; the ints below are separate codes, 0 for reward, 1 for interstitial and
     * 2 for banner.
     */
    public static final String TYPE = "type";
    //AD TYPE
    public static final int TYPE_REWARD = 0;
    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_BANNER = 2;

    //CHANNEL
    public class ChannelConfig extends SelneNexScheme.Advertise {
        public static final String CHANNEL_KEY = "dh_adChannel";
        public static final int CHANNEL_DEFAULT = 0;
        public static final int CHANNEL_PRIMARY = 1;
        public static final int TYPE_BANNER = 2;
        public static final int CHANNEL_EXTRA = 3;
    }

    public class AvidlyConfig {
        public static final String APP_ID_KEY = "avidly_appId";
    }

    public class UnityConfig {
        public static final String GAME_ID_KEY = "unityad_gameId";
    }

    public class AdcsjConfig {
        public static final String GAME_ID_KEY = "adcsj_gameId";
    }


}
