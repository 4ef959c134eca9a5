package com.lorradex.vy;

import android.util.Base64;

import com.lorradex.cache.LocalCipher;
import com.lorradex.service.ServiceRegistry;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Encrypts small JSON records into {"cypher":2,"message":base64} envelopes with the SDK's cipher, and back. */
public final class AppInfo {
    private AppInfo() {
    }

    private static LocalCipher cipher() {
        Object c = ServiceRegistry.get("encrypt_service");
        return c instanceof LocalCipher ? (LocalCipher) c : null;
    }

    public static JSONObject encrypt(JSONObject plain) {
        LocalCipher c = cipher();
        byte[] out = c == null ? null : c.encrypt(plain.toString().getBytes(StandardCharsets.UTF_8));
        if (out == null) {
            return null;
        }
        try {
            return new JSONObject().put("cypher", 2).put("message", Base64.encodeToString(out, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String message) {
        LocalCipher c = cipher();
        if (c == null || message == null) {
            return null;
        }
        try {
            byte[] plain = c.decrypt(Base64.decode(message, Base64.NO_WRAP));
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
