package com.lorradex.lifecycle;

/** When the SDK's init succeeded (wall-clock milliseconds); 0 until it has. */
public final class InitStatus {
    public static volatile long sInitSuccessTime;

    private InitStatus() {
    }
}
