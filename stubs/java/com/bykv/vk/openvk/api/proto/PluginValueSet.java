// Stands for: the ad network SDK's plugin value set (com.bykv.vk.openvk.api.proto), not served: typed values by int key.
package com.bykv.vk.openvk.api.proto;

import android.util.SparseArray;

/** Values by int key, read as the type asked; a missing or other-typed value gives the default. */
public interface PluginValueSet {
    boolean booleanValue(int key);

    boolean booleanValue(int key, boolean def);

    int intValue(int key);

    int intValue(int key, int def);

    long longValue(int key);

    long longValue(int key, long def);

    float floatValue(int key);

    double doubleValue(int key);

    String stringValue(int key);

    String stringValue(int key, String def);

    <T> T objectValue(int key, Class<T> type);

    <T> T[] arrayValue(int key, Class<T> type);

    boolean containsKey(int key);

    boolean isEmpty();

    int size();

    /** The values as they are kept. */
    SparseArray<Object> sparseArray();
}
