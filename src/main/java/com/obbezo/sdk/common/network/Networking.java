package com.obbezo.sdk.common.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The SDK's one request queue; null until initialize has run. Requests to a service whose base
 * the settings point elsewhere (setServiceUrl) go to that base.
 */
public final class Networking {
    private static volatile RequestQueue commonRequestQueue;
    private static final java.util.Map<String, String> serviceUrls = new java.util.concurrent.ConcurrentHashMap<>();

    private Networking() {
    }

    public static synchronized void initialize(Context context) {
        if (commonRequestQueue == null) {
            RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(Networking::rewriteUrl)));
            queue.start();
            commonRequestQueue = queue;
        }
    }

    /** Requests whose url starts with base go to target instead (same path and query). */
    public static void setServiceUrl(String base, String target) {
        serviceUrls.put(base, target);
    }

    static String rewriteUrl(String url) {
        for (java.util.Map.Entry<String, String> e : serviceUrls.entrySet()) {
            if (url.startsWith(e.getKey())) {
                return e.getValue() + url.substring(e.getKey().length());
            }
        }
        return url;
    }

    public static RequestQueue getCommonRequestQueue() {
        return commonRequestQueue;
    }
}
