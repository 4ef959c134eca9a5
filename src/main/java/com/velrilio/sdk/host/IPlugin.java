package com.velrilio.sdk.host;

/**
 * A loaded plugin: the core or a network adapter.
 */
public interface IPlugin {
    ClassLoader getClassLoader();

    String getName();

    String getSignature();

    int getType();

    String getVersion();

    String localPath();
}
