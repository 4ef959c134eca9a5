/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding. The key is supplied
 * again on every call. Each public method first runs setKey, then uses the first 16 bytes of the
 * caller's key as the IV. Any exception in the cipher step gives a null result instead of a throw.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Key key;
    private Cipher cipher;
    private final String transformation = "AES/CBC/PKCS7Padding";
    private static final String KEY_ALGORITHM = "AES";
    private static final String ALGORITHM = "AES";

    public AesCipher() {
    }

    public void setKey(byte[] keyBytes) {
        // pad the key with zeros up to the next multiple of 16 bytes
        if (keyBytes.length % 16 != 0) {
            // For example, a 24-byte key gives 24 / 16 + 1 = 2, so the new array is 32 bytes and
            // its last 8 bytes stay zero.
            byte[] newKeyBytes = new byte[(keyBytes.length / 16 + 1) * 16];
            Arrays.fill(newKeyBytes, (byte) 0);
            System.arraycopy(keyBytes, 0, newKeyBytes, 0, keyBytes.length);
            keyBytes = newKeyBytes;
        }

        this.key = new SecretKeySpec(keyBytes, "AES");

        try {
            // If getInstance throws, cipher keeps its earlier value, which is null on a fresh
            // instance. The later init call then fails inside the caller's try, and that method
            // returns null.
            this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (Exception e) {
        }

    }

    public byte[] decrypt(byte[] encrypted, byte[] keyBytes) {
        this.setKey(keyBytes);
        byte[] original = null;

        try {
            byte[] iv = new byte[16];
            // Copies from the caller's unpadded keyBytes, so a key shorter than 16 bytes throws
            // here and the method returns null.
            System.arraycopy(keyBytes, 0, iv, 0, 16);
            // Mode 2 is Cipher.DECRYPT_MODE.
            this.cipher.init(2, this.key, new IvParameterSpec(iv));
            original = this.cipher.doFinal(encrypted);
        } catch (Exception e) {
            LogUtils.w("AES", e.getMessage());
        }

        return original;
    }

    public byte[] encrypt(byte[] source, byte[] keyBytes) {
        this.setKey(keyBytes);
        byte[] encrypt = null;

        try {
            byte[] iv = new byte[16];
            System.arraycopy(keyBytes, 0, iv, 0, 16);
            // Mode 1 is Cipher.ENCRYPT_MODE. Unlike decrypt, a failure here is not logged.
            this.cipher.init(1, this.key, new IvParameterSpec(iv));
            encrypt = this.cipher.doFinal(source);
        } catch (Exception e) {
        }

        return encrypt;
    }

}
