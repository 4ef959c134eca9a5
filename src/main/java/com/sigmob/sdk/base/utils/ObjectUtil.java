package com.sigmob.sdk.base.utils;

/**
 * Null checks.
 */
public final class ObjectUtil {
    private ObjectUtil() {
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }
}
