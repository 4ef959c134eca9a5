package com.lorradex.remote;

import com.lorradex.zve.Callback;

import org.json.JSONObject;

/**
 * The embedded event-log service ("embed_applog"): device id, OAID and the upload encoding, and
 * the event calls of the outside log SDK, which is not here: by default they keep nothing.
 */
public interface AppLogService {
    byte[] encode(byte[] data, int length);

    String getDeviceId();

    String getOaid(boolean refresh);

    default boolean isReady() {
        return getDeviceId() != null;
    }

    default String combine(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : second);
    }

    default void setCallback(Callback callback) {
    }

    default void sendEvent(String name, JSONObject data) {
    }

    default void sendAsync(String name, JSONObject data) {
    }

    default String getToken() {
        return null;
    }

    default void flush() {
    }

    default void reset() {
    }
}
