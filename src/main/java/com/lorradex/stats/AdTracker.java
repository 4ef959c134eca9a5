package com.lorradex.stats;

import com.lorradex.asset.AdAssetRenderer;
import com.lorradex.autotest.AdUnit;
import com.lorradex.monitor.callback.ActionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks ads shown with overlays: a record per key, filled in by the callbacks registered for the
 * key when the key is flushed.
 */
public final class AdTracker {
    public static final AdTracker INSTANCE = new AdTracker();

    public final Map<String, AdAssetRenderer> records = new HashMap<>();
    public final Map<String, List<ActionCallback>> pending = new HashMap<>();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public static void track(AdUnit model, String sceneId, String sceneName, int type, String key) {
        if (model == null || key == null) return;
        synchronized (INSTANCE) {
            INSTANCE.records.put(key, new AdAssetRenderer(key, sceneId, sceneName, type));
        }
    }

    public synchronized void register(String key, ActionCallback callback) {
        if (key == null || callback == null) return;
        List<ActionCallback> list = pending.get(key);
        if (list == null) pending.put(key, list = new ArrayList<>());
        list.add(callback);
    }

    /** Runs the key's waiting callbacks on its record, in the order registered; without a record they are dropped. */
    public static void flush(String key) {
        List<ActionCallback> list;
        AdAssetRenderer record;
        synchronized (INSTANCE) {
            list = INSTANCE.pending.remove(key);
            record = INSTANCE.records.get(key);
        }
        if (list == null || record == null) return;
        for (ActionCallback callback : list) {
            callback.call(record);
        }
    }
}
