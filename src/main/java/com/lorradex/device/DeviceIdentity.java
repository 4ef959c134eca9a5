package com.lorradex.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorradex.app.AppContext;

import java.util.UUID;

/** This install's own id: made once and kept in the SDK's preferences. */
public final class DeviceIdentity {
    private static volatile String uuid;

    private DeviceIdentity() {
    }

    public static synchronized String getUuid() {
        if (uuid == null) {
            Context context = AppContext.getContext();
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences("lorradex_device", Context.MODE_PRIVATE);
            String saved = prefs == null ? null : prefs.getString("uuid", null);
            if (saved == null) {
                saved = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString("uuid", saved).apply();
                }
            }
            uuid = saved;
        }
        return uuid;
    }
}
