package com.lorradex.storage;

/** A named store of texts by key and type. */
public interface Storage {
    String getStoreName();

    String getString(String key, String type);

    void putString(String key, String value, String type);
}
