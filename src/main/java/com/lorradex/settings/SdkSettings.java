package com.lorradex.settings;

import com.lorradex.app.AppContext;

/** The SDK's settings that the host hands over (AppContext's settings JSON). */
public final class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();

    private SdkSettings() {
    }

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    /** The server's RSA public key (X.509, Base64) that report payloads are encrypted with: the settings' "public_key". */
    public String getPublicKey() {
        return AppContext.getInstance().settings.optString("public_key", "");
    }
}
