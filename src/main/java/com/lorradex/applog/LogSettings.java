/*
 * Keeps global static logging state: an enabled flag set through setEnabled and two session times
 * that start at zero.
 */
package com.lorradex.applog;

import com.lorradex.annotation.Keep;

@Keep(value = {0, 1, 832, 101})
public class LogSettings {
    public static boolean enabled;
    public static long sessionStart = 0;
    public static long sessionEnd = 0;

    public static void setEnabled(boolean enabled) {
        LogSettings.enabled = enabled;
    }
}
