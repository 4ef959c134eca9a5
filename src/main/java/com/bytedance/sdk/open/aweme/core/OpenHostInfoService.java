package com.bytedance.sdk.open.aweme.core;

import android.util.SparseArray;

/** What the host tells the open SDK about itself. */
public interface OpenHostInfoService {
    SparseArray<String> extraInfo();

    String getDeviceId();

    String getChannel();

    String getAppId();

    String getAppName();

    String getUpdateVersionCode();

    String getVersionCode();

    String getVersionName();

    String getInstallId();
}
