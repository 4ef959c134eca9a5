// Stand-in for the native binary-diff library (not served): combining an old so with a diff is
// native work that this host has not got; it answers failure, so a diff so patch is reported failed.
package com.bytedance.thanos.hdiff;

public final class HDifferHelper {
    public static final int ERROR_UNAVAILABLE = -1;

    private HDifferHelper() {
    }

    public static int hpatch(String oldPath, String diffPath, String newPath) {
        return ERROR_UNAVAILABLE;
    }
}
