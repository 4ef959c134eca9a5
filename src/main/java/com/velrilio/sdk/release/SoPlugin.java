/*
 * Holds classes from a native-library plugin, which initialize fills through Auto.loadClasses from
 * the local path and class loader into a two-level map and a flat map, both keyed by integers.
 */
package com.velrilio.sdk.release;

import com.velrilio.sdk.common.annotation.Auto;

import java.util.HashMap;
import java.util.Map;

public final class SoPlugin extends SingleInstancePlugin {

    public Map<Integer, Map<Integer, Class<?>>> nestedClassMap = new HashMap<>();
    public Map<Integer, Class<?>> classMap = new HashMap<>();

    public SoPlugin(String hash, String signature, String fileName, String localPath, ClassLoader parent) {
        super(hash, signature, fileName, localPath, parent);
    }

    @Override
    public void initialize() {
        Auto.loadClasses(localPath, classLoader, nestedClassMap, classMap);
    }

    public boolean hasClass(int tag) {
        return nestedClassMap.containsKey(tag);
    }

    /**
     * Throws NullPointerException when the group is absent, so check hasClass with the group
     * first; an unknown index in a known group returns null.
     */
    public Class<?> findNestedClass(int group, int index) {
        return nestedClassMap.get(group).get(index);
    }

    public Class<?> findClass(int id) {
        return classMap.get(id);
    }
}
