package com.lorradex.remote;

/** The plugin-side service that RemoteStringProxy stands for; RemoteStringProxy forwards each call to it or over the bridge. */
public interface StringStore {
    java.lang.String getStringValue(java.lang.String key);

    void putStringValue(java.lang.String key, java.lang.String value);

    boolean getBoolValue(java.lang.String key);

    int getIntValue(java.lang.String key);

    long getLongValue(java.lang.String key);
}
