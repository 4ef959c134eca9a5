package com.lorradex.remote;

import com.lorradex.model.AppInfo;

/** Gives the SDK's view of the host app. */
public interface DeviceInfoApi {
    AppInfo getAppInfo();
}
