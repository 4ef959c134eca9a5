package com.kwad.sdk.liteapi;

/**
 * The device's OAID as obtained so far; null while none was obtained (no OAID provider).
 */
public class LiteOAIDHelper {

    private static volatile String sCurrent;

    public static String obtainCurrent() {
        return sCurrent;
    }
}
