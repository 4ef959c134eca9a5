/*
 * Maps a URL onto a backup host taken from the cached "sparehosts" JSON map, returning null when
 * no mapping exists or the URL cannot be parsed. It keeps its own lazily parsed copy of that map,
 * separate from the one in DHNetUtils.
 */
package com.dh.framework.utils;

import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;

import java.net.URL;

import org.json.JSONObject;

public class DHSpareUtils {

    static volatile JSONObject mSpareHosts = null;

    public static String getSpareUrl(String sourceUrl) {
        String spareUrl = null;
        if (sourceUrl != null) {
            try {
                String host = new URL(sourceUrl).getHost();
                String spare = getSpareHosts().optString(host);
                if (spare != null && spare.length() > 0) {
                    spareUrl = sourceUrl.replace(host, spare);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Logs every lookup, including null input and misses, which show as "-> null".
        Log.d(sourceUrl + " -> " + spareUrl);
        return spareUrl;
    }

    public static JSONObject getSpareHosts() {
        if (mSpareHosts == null) {
            try {
                mSpareHosts = new JSONObject(CacheManager.getString("sparehosts"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                mSpareHosts = new JSONObject();
            }
        }
        return mSpareHosts;
    }
}
