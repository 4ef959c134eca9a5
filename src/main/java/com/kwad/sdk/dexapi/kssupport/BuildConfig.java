package com.kwad.sdk.dexapi.kssupport;

/**
 * Build switches of the support layer: develop mode is off in a release build.
 */
public final class BuildConfig {
    public static final boolean isDevelopEnable = false;
}
