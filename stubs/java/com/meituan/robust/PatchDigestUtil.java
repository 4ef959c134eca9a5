// Stand-in for the hot-patch library (not served): MD5 of a text as lower-case hex.
package com.meituan.robust;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class PatchDigestUtil {
    private PatchDigestUtil() {
    }

    public static String md5Hex(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
