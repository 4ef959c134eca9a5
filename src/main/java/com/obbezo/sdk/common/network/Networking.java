package com.obbezo.sdk.common.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The SDK's one request queue; null until initialize has run.
 */
public final class Networking {
    private static volatile RequestQueue commonRequestQueue;

    private Networking() {
    }

    public static synchronized void initialize(Context context) {
        if (commonRequestQueue == null) {
            RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
            commonRequestQueue = queue;
        }
    }

    public static RequestQueue getCommonRequestQueue() {
        return commonRequestQueue;
    }
}
