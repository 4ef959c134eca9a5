package com.dh.manager;

import com.dh.callback.IDHSDKCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The callbacks of requests handed to the plugin app, by event type; a later request of the same
 * type replaces the earlier one.
 */
public class CallBackManager {

    private static final ConcurrentHashMap<String, IDHSDKCallback> CALLBACKS = new ConcurrentHashMap<>();

    public static void putCallback(String eventType, IDHSDKCallback callback) {
        if (eventType == null || callback == null) {
            return;
        }
        CALLBACKS.put(eventType, callback);
    }
}
