package com.sigmob.sdk.base;

/**
 * The SDK's settings that its server config can change: the install poll after an app download.
 */
public final class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();

    private boolean installPollDisabled;
    private int installPollInterval = 3;
    private int installPollTimeout = 300;

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    public boolean isInstallPollDisabled() {
        return installPollDisabled;
    }

    /** Seconds between two checks. */
    public int getInstallPollInterval() {
        return installPollInterval;
    }

    /** Seconds after which the poll gives up. */
    public int getInstallPollTimeout() {
        return installPollTimeout;
    }

    public void setInstallPoll(boolean disabled, int intervalSeconds, int timeoutSeconds) {
        installPollDisabled = disabled;
        installPollInterval = intervalSeconds;
        installPollTimeout = timeoutSeconds;
    }
}
