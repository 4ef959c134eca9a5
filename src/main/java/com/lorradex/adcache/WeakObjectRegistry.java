/*
 * Keeps String-keyed weak references to RegisteredObject instances in a ConcurrentHashMap, so
 * registering an object does not stop it from being collected. Non-String keys are ignored by all
 * three methods, and lookup drops an entry whose object has already been collected.
 */
package com.lorradex.adcache;

import com.lorradex.cp.Keep;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 弱引用管理工具，提供按 key 注册、查找和清理能力。
 */
@Keep({0, 1, 1735, 21})
public final class WeakObjectRegistry {

    public static final ConcurrentHashMap<String, WeakReference<RegisteredObject>> registry = new ConcurrentHashMap<>();

    /**
     * 以弱引用注册一个对象。
     *
     * @param key   注册名
     * @param cache 要注册的对象
     */
    public static void register(Object key, RegisteredObject cache) {
        // Registering the same key again replaces the earlier reference.
        if (key instanceof String && cache != null) {
            registry.put((String) key, new WeakReference<>(cache));
        }
    }

    /**
     * 根据注册名查找对象，对象已被回收时移除该项。
     *
     * @param key 注册名
     * @return 注册的对象，不存在时为 null
     */
    public static RegisteredObject lookup(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        String registryKey = (String) key;
        WeakReference<RegisteredObject> ref = registry.get(registryKey);
        if (ref == null) {
            return null;
        }
        RegisteredObject cache = ref.get();
        // Stale references are pruned only here; entries for collected objects otherwise stay in
        // the map until unregistered.
        if (cache == null) {
            registry.remove(registryKey);
        }
        return cache;
    }

    /**
     * 根据注册名移除对象。
     *
     * @param key 注册名
     */
    public static void unregister(Object key) {
        if (!(key instanceof String)) {
            return;
        }
        registry.remove(key);
    }
}
