package com.lorradex.applog;

import com.lorradex.annotation.Keep;

import java.security.MessageDigest;

/**
 * Hex utility class
 */
@Keep(value = {0, 1, 832, 8})
public class HexUtils {

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Converts an array of bytes into a string of hex digits.
     *
     * @param bytes an array of bytes to convert to a string of hex digits
     * @return a <code>String</code> containing each byte's hex representation
     */
    public static String toHex(byte[] bytes) {
        // A null array fails here rather than as an implicit NullPointerException later.
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * Converts an array of bytes into a string of hex digits.
     *
     * @param bytes  an array of bytes to convert to a string of hex digits
     * @param offset the offset of the first byte to convert
     * @param length the length of the array to convert
     * @return a <code>String</code> containing each byte's hex representation
     */
    public static String toHex(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        // The range offset..offset+length must lie inside the array.
        if (offset < 0 || (offset + length) > bytes.length) {
            throw new IndexOutOfBoundsException();
        }

        // Each byte produces two characters, so 16 bytes give 32 characters.
        char[] c = new char[length * 2];
        int i = 0;
        for (int j = 0; j < length; j++) {
            int b = bytes[j + offset];
            // The mask stops negative bytes from producing a negative index. For example, -1
            // becomes 255, which is written as "ff".
            int v = b & 0xFF;
            c[i++] = HEX_DIGITS[v >> 4];
            c[i++] = HEX_DIGITS[v & 0xF];
        }
        return new String(c, 0, length * 2);
    }



    public static String md5Hex(byte[] data) {
        try {
            // Null or empty input returns null, not a digest of zero bytes. Any digest error also
            // returns null. Otherwise the result is 32 lowercase hex characters.
            if(data == null || data.length == 0){
                return null;
            }
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(data);
            return toHex(mDigest.digest());
        } catch (Exception e) {
            return null;
        }
    }
}
