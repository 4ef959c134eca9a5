package com.lorradex.runtime;

import com.lorradex.autotest.AdItem;
import com.lorradex.autotest.AdUnit;
import com.lorradex.autotest.AdUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The material last shown in each slot, so a preloaded ad shows it again. */
public final class AdCache {
    public static final AdCache INSTANCE = new AdCache();

    public final Map<Integer, String> materialBySlot = new ConcurrentHashMap<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    public void put(int slot, String materialId) {
        if (materialId == null) materialBySlot.remove(slot);
        else materialBySlot.put(slot, materialId);
    }

    /** The ad's material that was last shown in its slot, or null when none was or the ad no longer lists it. */
    public AdItem get(AdUnit model) {
        String id = materialBySlot.get(AdUtils.getSlot(model));
        if (id == null) return null;
        for (AdItem item : AdUtils.getAdList(model)) {
            if (id.equals(item.getId())) return item;
        }
        return null;
    }
}
