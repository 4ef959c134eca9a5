// Stands for the analytics SDK's default payload encryptor (not served; the real one is a native library, which this
// build does not have): the first size bytes go out as they are, and the stand-in server reads them plain.
package com.bytedance.applog.encryptor;

import java.util.Arrays;

public final class EncryptorUtil {
    private EncryptorUtil() {
    }

    public static byte[] encrypt(byte[] data, int size) {
        return data == null ? null : Arrays.copyOf(data, Math.min(size, data.length));
    }
}
