package com.lorradex.applog2;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorradex.app.AppContext;
import com.lorradex.remote.AppLogService;

import java.util.Arrays;
import java.util.UUID;

/**
 * The embedded event-log service ("embed_applog"). The device id is made once and kept. There is
 * no OAID service on this device, and the outside log SDK's body encoding is not here: a body
 * goes as it is.
 */
public class EmbeddedAppLog implements AppLogService {
    @Override
    public byte[] encode(byte[] data, int length) {
        return data == null ? null : Arrays.copyOf(data, length);
    }

    @Override
    public String getDeviceId() {
        Context c = AppContext.getContext();
        if (c == null) {
            return null;
        }
        SharedPreferences prefs = c.getSharedPreferences("lorradex_applog", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    @Override
    public String getOaid(boolean refresh) {
        return null;
    }
}
