/*
 * Persists four strings (a channel, an attribution, a second channel value and an extended
 * attribution) under one CachedDataUtils namespace. Each put method keeps the last value it wrote
 * in a static field and skips the store write when the new value equals it. Each getter reads the
 * store, not the static fields, and falls back to a fixed default when the key is absent.
 */
package jaldalix.common.host;

import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;

public class AppLogConfigStore {
    private static final String APPLOG_CONFIG_NAME = "applog_config";
    private static final String CACHED_CHANNEL_KEY = "cached_channel";
    private static final String CACHED_ATTRIBUTION_KEY = "cached_attribution";
    private static final String CACHED_HUME_CHANNEL_KEY = "cached_hume_channel";
    private static final String CACHED_ATTRIBUTION_EX_KEY = "cached_attribution_ex";

    /**
     * Last value written in this process, null until the first put. It only skips redundant
     * writes, so a value already stored by an earlier process is still rewritten once.
     */
    private static String channelCache = null;
    private static String attributionCache = null;
    private static String humeChannelCache = null;
    private static String attributionExCache = null;

    static void putChannel(String channel) {
        // TextUtils.equals treats two nulls as equal, so a first put of null writes nothing.
        if(!TextUtils.equals(channel, channelCache)){
            CachedDataUtils.putString(APPLOG_CONFIG_NAME, CACHED_CHANNEL_KEY, channel);
            channelCache = channel;
        }
    }

    static String getChannel() {
        // Reads the store directly and returns the default when nothing has been stored.
        return CachedDataUtils.getString(APPLOG_CONFIG_NAME, CACHED_CHANNEL_KEY, "osdk");
    }

    static void putAttribution(String attribution) {
        if(!TextUtils.equals(attribution, attributionCache)){
            CachedDataUtils.putString(APPLOG_CONFIG_NAME, CACHED_ATTRIBUTION_KEY, attribution);
            attributionCache = attribution;
        }
    }

    static String getAttribution() {
        return CachedDataUtils.getString(APPLOG_CONFIG_NAME, CACHED_ATTRIBUTION_KEY, "");
    }

    static void putHumeChannel(String humeChannelName) {
        if(!TextUtils.equals(humeChannelName, humeChannelCache)){
            CachedDataUtils.putString(APPLOG_CONFIG_NAME, CACHED_HUME_CHANNEL_KEY, humeChannelName);
            humeChannelCache = humeChannelName;
        }
    }

    static String getHumeChannel() {
        return CachedDataUtils.getString(APPLOG_CONFIG_NAME, CACHED_HUME_CHANNEL_KEY, "");
    }

    static void putAttributionEx(String attribution) {
        if(!TextUtils.equals(attribution, attributionExCache)){
            CachedDataUtils.putString(APPLOG_CONFIG_NAME, CACHED_ATTRIBUTION_EX_KEY, attribution);
            attributionExCache = attribution;
        }
    }

    static String getAttributionEx() {
        return CachedDataUtils.getString(APPLOG_CONFIG_NAME, CACHED_ATTRIBUTION_EX_KEY, "");
    }
}
