// Stands for: the security SDK's native string/dispatch entry (com.volcengine.mobsecBiz.matrix.pgla), not served.
package com.volcengine.mobsecBiz.matrix;

/*
 * The real entry hands its calls to a native library that this build cannot load. The callers pass
 * hidden strings as empty byte arrays; nothing here decodes them, so every call answers null (no
 * value), and the callers take their own paths for a missing value.
 */
public final class pgla {
    private pgla() {
    }

    public static Object a(int op, int flag, long arg, String text, byte[] data) {
        return null;
    }
}
