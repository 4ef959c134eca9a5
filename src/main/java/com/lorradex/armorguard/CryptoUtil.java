/*
 * Builds and parses a text envelope around LogLevelDefaults.encrypt and decrypt. Each encrypt call
 * makes a fresh 32-hex-char head and 16-hex-char IV; the key actually used is the head with its
 * halves swapped, and the head and IV are written in front of the ciphertext so decrypt can
 * rebuild the key. Random bytes come from one lazily created SecureRandom in RandomHolder and are
 * written as lowercase hex by toHex.
 */
package com.lorradex.armorguard;

import android.os.Build;
import android.text.TextUtils;

import com.adsdk.annotation.Keep;

import java.security.SecureRandom;
import java.util.Random;

@Keep({0, 1, 689, 26})
public class CryptoUtil {
    public static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        return toHex(bytes, 0, bytes.length);
    }

    public static String toHex(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        // The range is checked before allocation, so a bad offset fails before any output is
        // built.
        if (offset < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        char[] ret = new char[length * 2];
        int x = 0;
        for (int i = 0; i < length; i++) {
            int b = bytes[i + offset] & 0xFF;
            // Example: byte 0xA7 gives b = 167, 167 >> 4 = 10 → 'a' and 167 & 0xF = 7 → '7', so
            // "a7"; masking with 0xFF first keeps negative bytes from giving negative indices.
            ret[x++] = hexDigits[b >> 4];
            ret[x++] = hexDigits[b & 0xF];
        }
        return new String(ret, 0, ret.length);
    }

    public static String encrypt(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        String head = generateKey();
        // If head is halves A then B, the key is B then A; because swapHalves is its own inverse,
        // decrypt gets the same key back from the stored head.
        String key = swapHalves(head, 32);
        String iv = generateIv();
        String text = null;
        if (key != null && iv != null) {
            text = LogLevelDefaults.encrypt(source, iv, key);
        }
        // append(0x03) appends the int, which is the single character "3", so the layout is 1
        // marker char, 32 head chars, 16 IV chars, then the ciphertext.
        return new StringBuilder()
                .append(0x03)
                // 插入对称密钥
                .append(head)
                // 插入 IV
                .append(iv)
                .append(text)
                .toString();
    }

    public static String decrypt(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        } else if (source.length() < 0x31) {
            return source;
        }
        // Offsets follow the layout in encrypt: chars 1 to 32 are the head, 33 to 48 the IV, 49
        // onward the ciphertext; the marker char is skipped without being checked.
        String decHead = source.substring(0x01, 0x21);
        String decKey = swapHalves(decHead, 32);
        String decIv = source.substring(0x21, 0x31);
        if (decIv != null && decKey != null) {
            return LogLevelDefaults.decrypt(source.substring(0x31), decIv, decKey);
        }
        return source;
    }

    public static String generateKey() {
        // 16 random bytes make 32 hex chars; the length check makes null the only failure signal,
        // and that null then stops encrypt from calling LogLevelDefaults.
        String key = randomHex(16);
        if (key == null || key.length() != 32) {
            return null;
        }
        return key;
    }

    public static String swapHalves(String source, int size) {
        if (source != null && source.length() == size) {
            int half = size / 2;
            return new StringBuilder()
                    .append(source.substring(half, size))
                    .append(source.substring(0, half))
                    .toString();
        }
        return null;
    }

    public static String generateIv() {
        String iv = randomHex(8);
        if (iv == null || iv.length() != 16) {
            return null;
        }
        return iv;
    }

    // Returns twice len hex chars, or null if generation throws.
    public static String randomHex(int len) {
        try {
            byte[] bts = new byte[len];
            // 获取安全随机数生成器
            RandomHolder.random.nextBytes(bts);
            return toHex(bts);
        } catch (Exception ex) {
            return null;
        }
    }

    public static Random secureRandom() {
        Random random;
        // getInstanceStrong exists only from API 26; if it throws, the default SecureRandom is
        // used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                random = SecureRandom.getInstanceStrong();
            } catch (Throwable th) {
                random = new SecureRandom();
            }
        } else {
            random = new SecureRandom();
        }
        return random;
    }

    // Holder class, so the generator is built on the first randomHex call, and class
    // initialisation makes that creation thread-safe.
    @Keep({0, 1, 689, 48})
    static class RandomHolder {
        public final static Random random = secureRandom();
    }
}
