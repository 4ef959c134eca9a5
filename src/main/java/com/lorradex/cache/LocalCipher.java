package com.lorradex.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lorradex.app.AppContext;
import com.lorradex.remote.CipherApi;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's encryption service ("encrypt_service"): AES-GCM under a key made once on this install
 * and kept in the app's private storage. Output is the 12-byte nonce followed by the ciphertext.
 */
public class LocalCipher implements CipherApi {
    private volatile SecretKeySpec key;

    private SecretKeySpec key() {
        if (key == null) {
            Context c = AppContext.getContext();
            SharedPreferences prefs = c.getSharedPreferences("lorradex_cipher", Context.MODE_PRIVATE);
            String stored = prefs.getString("k", null);
            byte[] raw;
            if (stored == null) {
                raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                prefs.edit().putString("k", Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
            } else {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            }
            key = new SecretKeySpec(raw, "AES");
        }
        return key;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        if (data == null || AppContext.getContext() == null) {
            return null;
        }
        try {
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, nonce));
            byte[] out = c.doFinal(data);
            return ByteBuffer.allocate(nonce.length + out.length).put(nonce).put(out).array();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String encrypt(String text) {
        byte[] out = text == null ? null : encrypt(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String text) {
        try {
            byte[] plain = text == null ? null : decrypt(Base64.decode(text, Base64.NO_WRAP));
            return plain == null ? null : new String(plain, java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public byte[] decrypt(byte[] data) {
        if (data == null || data.length < 12 || AppContext.getContext() == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, 12));
            return c.doFinal(data, 12, data.length - 12);
        } catch (Exception e) {
            return null;
        }
    }
}
