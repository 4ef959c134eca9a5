// Stand-in for the network library's URI helper (not served): makes a java.net.URI, escaping what URI rejects.
package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

public class URIUtils {
    public static URI safeCreateUri(String url) throws URISyntaxException {
        if (url == null) {
            return null;
        }
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            Uri u = Uri.parse(url);
            return new URI(u.getScheme(), u.getEncodedAuthority(), u.getPath(), u.getQuery(), u.getFragment());
        }
    }
}
