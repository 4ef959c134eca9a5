package com.dh.log;

import android.content.Context;
import android.text.TextUtils;

import com.dh.log.base.util.DHLogJson;

/**
 * The SDK's event reports to the log handler "401": the version report after init, and named
 * events with their details.
 */
public final class DHLogAgent {

    private static final DHLogAgent INSTANCE = new DHLogAgent();

    private DHLogAgent() {
    }

    public static DHLogAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the SDK version and each plugin's version (e.g. "platform-1.0|analysis-0.0|...").
     */
    public void initLog(Context context, String sdkVersion, String pluginVersions) {
        DHLogger.d("000000::SDK_CLIENT_VERSION", "401",
                DHLogJson.Json().log(sdkVersion).data("plugin_version", pluginVersions).toJson());
    }

    /** Reports an event with its details, joined by " | ". */
    public void onEvent(Context context, String event, String... details) {
        String log = details == null ? "" : TextUtils.join(" | ", details);
        DHLogger.d(event, "401", DHLogJson.Json().log(log).toJson());
    }
}
