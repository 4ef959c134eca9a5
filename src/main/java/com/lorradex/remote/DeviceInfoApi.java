package com.lorradex.remote;

import com.lorradex.model.AppInfo;

/** Gives the SDK's view of the host app, and whether its monitors are on. */
public interface DeviceInfoApi {
    AppInfo getAppInfo();

    boolean isEnabled();
}
