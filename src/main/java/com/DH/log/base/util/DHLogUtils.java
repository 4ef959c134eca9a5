/*
 * Reports the running platform; isAndroid always returns true.
 */
package com.dh.log.base.util;

public class DHLogUtils {
    public static boolean isAndroid() {
        return true;
    }
}
