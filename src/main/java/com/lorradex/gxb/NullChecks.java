/*
 * Static null guard that returns its argument unchanged, throwing NullPointerException without
 * message on null.
 */
package com.lorradex.gxb;

import com.lorradex.cp.Keep;

@Keep(value = {0, 1, 790, 101})
public final class NullChecks {
    public static <T extends Object> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
