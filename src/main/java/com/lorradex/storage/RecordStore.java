package com.lorradex.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What was recorded on an ad's page, by the page's key and the record's kind (0 layout, 1 touches, 2 sensors). */
public final class RecordStore {
    public static final Map<String, Object> RECORDS = new ConcurrentHashMap<>();

    private RecordStore() {
    }

    public static Object get(String key, int kind) {
        return key == null ? null : RECORDS.get(key + "#" + kind);
    }

    public static void put(String key, int kind, Object record) {
        if (key != null && record != null) {
            RECORDS.put(key + "#" + kind, record);
        }
    }
}
