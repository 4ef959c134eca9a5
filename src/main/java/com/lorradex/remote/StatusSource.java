package com.lorradex.remote;

/** The plugin-side service that RemoteStateProxy stands for; RemoteStateProxy forwards each call to it or over the bridge. */
public interface StatusSource {
    java.lang.String getLabel();

    long getTimestamp();

    boolean isEnabled();

    int getLevel();
}
