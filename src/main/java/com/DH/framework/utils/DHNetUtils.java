/*
 * Rewrites URLs to backup hosts using a host-to-host JSON map cached under "sparehosts". It can
 * also load the rewritten URL into a WebView or into any object exposing loadUrl(String).
 * getSpareHosts parses the map lazily, getSpareUrl does the rewrite, and loadSpareUrl chains the
 * two and returns null whenever nothing was loaded.
 */
package com.dh.framework.utils;

import android.webkit.WebView;

import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;

import java.lang.reflect.Method;
import java.net.URL;

import org.json.JSONObject;

public class DHNetUtils {
    static final String TAG = "DHUnion#net";

    static volatile JSONObject mSpareHosts = null;

    public static JSONObject getSpareHosts() {
        // Parsed once per process; a parse failure caches an empty map, so later changes to the
        // cache entry are not re-read.
        if (mSpareHosts == null) {
            try {
                mSpareHosts = new JSONObject(CacheManager.getString("sparehosts"));
            } catch (Throwable throwable) {
                Log.e(TAG, throwable.toString());
                mSpareHosts = new JSONObject();
            }
        }
        return mSpareHosts;
    }

    public static String getSpareUrl(String url) {
        if (url != null) {
            try {
                String host = new URL(url).getHost();
                String spare = getSpareHosts().optString(host);
                if (spare != null && spare.length() > 0) {
                    // String.replace swaps every occurrence of the host text, including any copy
                    // in the path or query.
                    String spareUrl = url.replace(host, spare);
                    Log.d(TAG, url + " as " + spareUrl);
                    return spareUrl;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(TAG, t.toString());
            }
        }
        return null;
    }

    public static String loadSpareUrl(Object webview, String url) {
        if (url != null) {
            try {
                String spareUrl = getSpareUrl(url);
                if (spareUrl != null) {
                    if (webview instanceof WebView) {
                        ((WebView) webview).loadUrl(spareUrl);
                    } else {
                        // Non-WebView objects are driven by reflection; a missing method or a null
                        // target is caught and yields null.
                        Method loadUrl = webview.getClass().getMethod("loadUrl", String.class);
                        loadUrl.invoke(webview, spareUrl);
                    }
                    return spareUrl;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                Log.e(TAG, t.toString());
            }
        }
        return null;
    }
}
