package com.lorradex.armorguard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-CBC (PKCS5 padding) under the given key and iv texts, as Base64; null on failure. */
final class LogLevelDefaults {
    private LogLevelDefaults() {
    }

    private static Cipher cipher(int mode, String iv, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static String encrypt(String source, String iv, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(source.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    static String decrypt(String source, String iv, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, iv, key).doFinal(Base64.decode(source, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
