package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

/**
 * The channel values read from the APK, kept so later launches need not read it again.
 */
public final class ChannelStorage {
    private static final String SP_NAME = "jaldalix_apk_channel";

    private ChannelStorage() {
    }

    private static SharedPreferences sp() {
        Context context = CommonCoreData.getInstance().getAppContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences sp = sp();
        return sp == null ? null : sp.getString(key, null);
    }

    private static void put(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getStoredChannel() { return get("channel"); }
    public static void saveChannel(String value) { put("channel", value); }
    public static String getStoredAttribution() { return get("attribution"); }
    public static void saveAttribution(String value) { put("attribution", value); }
    public static String getStoredSdkChannel() { return get("sdk_channel"); }
    public static void saveSdkChannel(String value) { put("sdk_channel", value); }
    public static String getStoredAttributionExtra() { return get("attribution_extra"); }
    public static void saveAttributionExtra(String value) { put("attribution_extra", value); }
}
