/*
 * Holds a process-wide verification switch: startVerify stores a single send URL, stopVerify
 * clears it, and a non-null array means verification is on.
 */
package com.bytedance.ttgame.tob.gradle.applog;

public class AppLogVerifyUtils {

    private static String[] sSendUris = null;

    public static boolean isVerifyOpen() {
        return sSendUris != null;
    }

    public static String[] getSendUris() {
        return sSendUris;
    }

    public static void startVerify(String url) {
        sSendUris = new String[] {url};
    }

    public static void stopVerify() {
        sSendUris = null;
    }

}
