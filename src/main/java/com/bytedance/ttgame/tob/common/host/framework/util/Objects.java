package com.bytedance.ttgame.tob.common.host.framework.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;

/**
 * Null-safe equality and a combined hash over several values.
 */
public class Objects {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean equals(Object a, Object b) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{a, b}, null, changeQuickRedirect, true,
                "be81d17bb77b7a12c2e8ffbc150f42ba");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Two nulls are equal; otherwise a.equals(b) decides, so the result depends on the first
        // argument's equals.
        return (a == null) ? (b == null) : a.equals(b);
    }

    public static int hash(Object... values) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{values}, null, changeQuickRedirect, true,
                "36a42f20a7ccaab22cd3e64fa27737c3");
        if (result != null) {
            return (Integer) result.result;
        }
        // Arrays.hashCode starts at 1 and folds in each element as 31*h + hash, with null elements
        // counting as 0; for ("a") that is 31 + 97 = 128, and an empty array gives 1.
        return Arrays.hashCode(values);
    }
}
