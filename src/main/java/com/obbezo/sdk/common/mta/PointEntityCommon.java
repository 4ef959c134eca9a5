package com.obbezo.sdk.common.mta;

/**
 * A tracking point: what each SDK's point entity says about its device and mode.
 */
public abstract class PointEntityCommon {
    public abstract DeviceContext getDeviceContext();

    public abstract boolean isTestMode();
}
