package com.lorradex.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Ads loaded ahead of time, by placement; taking one removes it. */
public class AdCache {
    public final Map<String, AdData> ads = new ConcurrentHashMap<>();

    public void put(String rit, AdData ad) {
        ads.put(rit, ad);
    }

    public AdData take(String rit) {
        return rit == null ? null : ads.remove(rit);
    }
}
