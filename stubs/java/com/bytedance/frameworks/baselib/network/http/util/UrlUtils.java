// Stand-in for the network library's URL helper (not served): splits a URL into its base
// (scheme://host[:port]) and its path, and its query into a map.
package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

public class UrlUtils {
    /** (base URL, path); the query's parameters go into queries. */
    public static Pair<String, String> parseUrl(String url, Map<String, String> queries) {
        Uri uri = Uri.parse(url);
        if (queries != null) {
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if (value != null) {
                    queries.put(name, value);
                }
            }
        }
        String base = uri.getScheme() + "://" + uri.getEncodedAuthority();
        String path = uri.getEncodedPath();
        return new Pair<>(base, path == null || path.isEmpty() ? "/" : path);
    }
}
