// Stands for: the ad SDK vendor's preference-store options (com.adsdk.common), not served.
package com.adsdk.common;

/** How a preference store is opened; the default keeps it private to the app. */
public class PrefsOptions {
    private static final PrefsOptions DEFAULT = new PrefsOptions();

    public static PrefsOptions getDefault() {
        return DEFAULT;
    }
}
