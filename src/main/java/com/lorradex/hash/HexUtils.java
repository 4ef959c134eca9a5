/*
 * Turns bytes into lowercase hexadecimal text and computes MD5 digests in that form. Both toHex
 * overloads run the same range-checked loop. md5 hashes the UTF-8 bytes of the string and passes
 * the 16-byte digest to that loop, giving 32 characters.
 */
package com.lorradex.hash;

import com.lorradex.annotation.Keep;

import java.security.MessageDigest;

@Keep(values = {0,1,2367,5})
public class HexUtils {
    public static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
    };
    /**
     * Converts the entire byte buffer into a string of lowercase hexadecimal characters.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        return toHex(bytes, 0, bytes.length);
    }
    /**
     * Converts the specified range in the byte buffer into a string of lowercase hexadecimal
     * characters.
     */
    public static String toHex(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        // Rejects ranges that start before 0 or run past the end; for example, offset 2 with
        // length 4 needs an array of at least 6 bytes.
        if (offset < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        // Each byte becomes exactly two characters.
        char[] buffer = new char[length * 2];
        int bufferIndex = 0;
        for (int i = offset; i < offset + length; i++) {
            byte b = bytes[i];
            // Masking after the sign-extending shift keeps the index in 0 to 15: byte 0xAB (-85)
            // >> 4 is -6, and & 0x0F gives 10, which is 'a'. The low nibble 0x0B then gives 'b'.
            buffer[bufferIndex++] = hexDigits[(b >> 4) & 0x0F];
            buffer[bufferIndex++] = hexDigits[b & 0x0F];
        }
        return new String(buffer);
    }
    public static String md5(String content) {
        try {
            // Null or empty input returns null instead of the digest of zero bytes. The method
            // also returns null when the digest or the encoding throws.
            if (content == null || content.length() == 0) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            // Create Hex String
            return toHex(messageDigest);
        } catch (Exception ignored) {
        }
        return null;
    }
}
