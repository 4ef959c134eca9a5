package com.lorradex.stats;

import com.lorradex.asset.AdVideoAsset;
import com.lorradex.monitor.callback.ActionCallback;

import java.util.HashMap;
import java.util.Map;

/** An ad's record per key; a callback registered for a key fills in its record at once. */
public final class RecordStore {
    public static final RecordStore INSTANCE = new RecordStore();

    public final Map<String, AdVideoAsset> records = new HashMap<>();

    public static RecordStore getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String key, ActionCallback callback) {
        if (key == null || callback == null) return;
        AdVideoAsset record = records.get(key);
        if (record == null) records.put(key, record = new AdVideoAsset(key));
        callback.call(record);
    }
}
