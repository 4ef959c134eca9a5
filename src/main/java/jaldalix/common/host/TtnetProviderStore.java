/*
 * Stores and reads single string values in a provider through the TTNetInit dependency, keyed by
 * small integer type codes. saveProviderValue turns a type into its key, builds a one-entry map
 * and hands it to saveMapToProvider; getProviderValue asks getProviderString for the matching key
 * with an empty default. The SSID helpers sit on top, converting a string map to one string with
 * StringUtils before saving and parsing it back into the caller's map after loading. Every failure
 * is swallowed, so callers see either nothing saved or an empty string.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ttnet.TTNetInit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据存取
 * commit 到provider
 */
public class TtnetProviderStore {

    private static final String TAG = "MultiProcessFileUtils";

    /**
     * Type codes accepted by saveProviderValue and getProviderValue; each maps to the key of the
     * same suffix below.
     */
    public static final int TYPE_SSIDS = 1;
    public static final int TYPE_DNS = 2;
    public static final int TYPE_HTTPS_DNS = 3;
    public static final int TYPE_TNC_CONFIG = 4;
    public static final int TYPE_TNC_ETAG = 5;
    public static final int TYPE_TNC_ABTEST = 6;

    /**
     * Key names passed to the provider; a value saved under a type is read back with the same
     * type.
     */
    public static final String KEY_SSIDS = "ssids";
    public static final String KEY_DNS = "dns";
    public static final String KEY_HTTPS_DNS = "https_dns";
    public static final String KEY_FRONTIER_URLS = "frontier_urls";

    public static final String KEY_TNC_CONFIG = "tnc_config";
    public static final String KEY_TNC_ETAG = "tnc_etag";
    public static final String KEY_TNC_ABTEST = "tnc_abtest";
    /**
     * 按类型将数据保存到provider。
     */
    public static void saveProviderValue(Context context, int type, String value){
        try {
            // Holds at most one entry; an unknown type leaves it empty, yet the empty map is still
            // passed to saveMapToProvider.
            Map<String, Object> providerMap = new LinkedHashMap<>();
            switch (type){
                case TYPE_SSIDS:
                    providerMap.put(KEY_SSIDS, value);
                    break;
                case TYPE_DNS:
                    providerMap.put(KEY_DNS, value);
                    break;
                case TYPE_HTTPS_DNS:
                    providerMap.put(KEY_HTTPS_DNS, value);
                    break;
                case TYPE_TNC_CONFIG:
                    providerMap.put(KEY_TNC_CONFIG, value);
                    break;

                case TYPE_TNC_ETAG:
                    providerMap.put(KEY_TNC_ETAG, value);
                    break;

                case TYPE_TNC_ABTEST:
                    providerMap.put(KEY_TNC_ABTEST, value);
                    break;
            }
            // The full value is logged in debug builds only.
            if (Logger.debug()) {
                Logger.d("PushService", "saveData = " + value);
            }
            // Exceptions from the dependency or the provider are dropped, so a failed save is
            // silent.
            TTNetInit.getTTNetDepend().saveMapToProvider(context, providerMap);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 按类型从provider读取数据，失败时返回空串。
     */
    public static String getProviderValue(Context context, int type){
        // Stays "" for an unknown type or when the lookup throws.
        Object o = "";
        switch (type){
            case TYPE_SSIDS:
                try {
                    o = TTNetInit.getTTNetDepend().getProviderString(context, KEY_SSIDS, "");
                } catch (Exception e) {
                }
                break;

            case TYPE_DNS:
                try {
                    o = TTNetInit.getTTNetDepend().getProviderString(context, KEY_DNS, "");
                } catch (Exception e) {
                }
                break;

            case TYPE_HTTPS_DNS:
                try {
                    o = TTNetInit.getTTNetDepend().getProviderString(context, KEY_HTTPS_DNS, "");
                } catch (Exception e) {
                }
                break;

            case TYPE_TNC_CONFIG:
                try {
                    o = TTNetInit.getTTNetDepend().getProviderString(context, KEY_TNC_CONFIG, "");
                } catch (Exception e) {
                }
                break;

            case TYPE_TNC_ETAG:
                try {
                    o = TTNetInit.getTTNetDepend().getProviderString(context, KEY_TNC_ETAG, "");
                } catch (Exception e) {
                }
                break;

            case TYPE_TNC_ABTEST:
                try {
                    o = TTNetInit.getTTNetDepend().getProviderString(context, KEY_TNC_ABTEST, "");
                } catch (Exception e) {
                }
                break;
        }
        // Anything that is not a String, including null, becomes "", so callers never receive
        // null.
        return o instanceof String? String.valueOf(o):"";
    }

    /**
     * 将ssids保存到provider。
     */
    public static void saveSSIDs(Context context, Map<String, String> sSIDsMap){
        // Null arguments are ignored without saving.
        if (context == null || sSIDsMap == null){
            return;
        }

        if (Logger.debug()) {
            Logger.d("PushService", "saveSSIDs start");
        }
        try {
            // The whole map is serialized into one string and stored under the ssids key.
            String ssidsString = StringUtils.mapToString(sSIDsMap);
            saveProviderValue(context, TYPE_SSIDS, ssidsString);
        } catch (Exception e) {
        }
    }

    /**
     * 读取provider
     */
    public static void loadSSIDs(Context context, Map<String, String> sSIDsMap){
        if (context == null || sSIDsMap == null){
            return;
        }

        if (Logger.debug()) {
            Logger.d("PushService", "getSSIDs start");
        }
        try {
            String res = getProviderValue(context, TYPE_SSIDS);
            // An empty or missing stored value leaves the caller's map as it was.
            if (StringUtils.isEmpty(res)){
                return;
            }
            // Parsed entries are written into the map the caller passed in; nothing is returned.
            StringUtils.stringToMap(res, sSIDsMap);
        } catch (Exception e) {
        }
    }
}
