package com.sigmob.sdk.nova.utils;

/**
 * The shift the quick-app link uses for the device id: letters and digits move three places,
 * wrapping within their range.
 */
public final class CaesarCipher {
    private static final int SHIFT = 3;

    private CaesarCipher() {
    }

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                sb.append((char) ('a' + (c - 'a' + SHIFT) % 26));
            } else if (c >= 'A' && c <= 'Z') {
                sb.append((char) ('A' + (c - 'A' + SHIFT) % 26));
            } else if (c >= '0' && c <= '9') {
                sb.append((char) ('0' + (c - '0' + SHIFT) % 10));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
