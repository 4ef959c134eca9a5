// Stands for: the security SDK's native cipher entry (com.byakv.z.SoftDecTool), not served; its library can't be had.
package com.byakv.z;

/** The native cipher: the operation code picks encrypt or decrypt. Without its library a call throws UnsatisfiedLinkError. */
public final class SoftDecTool {
    /** The latest anti-spam probability the task service answered, and when (ms). */
    public static volatile double acs;
    public static volatile long act;

    private SoftDecTool() {
    }

    public static native byte[] bc(int op, byte[] data);

    public static void ua(double probability, long timeMs) {
        acs = probability;
        act = timeMs;
    }
}
