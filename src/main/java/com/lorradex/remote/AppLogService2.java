package com.lorradex.remote;

/** The embedded event-log service ("embed_applog"): device id, OAID and the upload encoding. */
public interface AppLogService2 {
    byte[] encode(byte[] data, int length);

    String getDeviceId();

    String getOaid(boolean refresh);
}
