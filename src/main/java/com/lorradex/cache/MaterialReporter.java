package com.lorradex.cache;

import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Logs the cached materials that were removed, with why ("material_cache_removed"). */
final class MaterialReporter {
    private MaterialReporter() {
    }

    static void report(List<EncryptedFileCache.RemovedEntry> removed) {
        if (removed == null || removed.isEmpty()) {
            return;
        }
        JSONArray list = new JSONArray();
        try {
            for (EncryptedFileCache.RemovedEntry r : removed) {
                list.put(new JSONObject().put("name", r.entry == null ? null : r.entry.name).put("reason", r.reason));
            }
            EventQueue.add(new AdLogEvent("material_cache_removed", new JSONObject().put("removed", list)));
        } catch (JSONException ignored) {
        }
    }
}
