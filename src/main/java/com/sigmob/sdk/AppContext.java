package com.sigmob.sdk;

import android.content.Context;

import com.obbezo.sdk.common.ClientMetadata;
import com.obbezo.sdk.common.mta.DeviceContext;

/**
 * The SDK's application context (set when the SDK initialises its client metadata) and the
 * device context the media configured.
 */
public final class AppContext {
    private static final DeviceContext DEVICE_CONTEXT = new DeviceContext();

    private AppContext() {
    }

    public static Context getContext() {
        return ClientMetadata.getInstance().getContext();
    }

    public static DeviceContext getDeviceContext() {
        return DEVICE_CONTEXT;
    }
}
