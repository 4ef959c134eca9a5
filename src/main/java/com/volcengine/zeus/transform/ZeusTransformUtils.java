package com.volcengine.zeus.transform;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Helpers the plugin code is rewritten to call; CONSTRUCTORS keeps the view constructors looked up while a layout inflates. */
public final class ZeusTransformUtils {
    public static final Map<String, Constructor<?>> CONSTRUCTORS = new ConcurrentHashMap<>();

    private ZeusTransformUtils() {
    }

    public static void clearConstructorCache() {
        CONSTRUCTORS.clear();
    }
}
