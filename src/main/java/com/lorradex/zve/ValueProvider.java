package com.lorradex.zve;

/** The plugin-side service that RemoteValueProxy stands for; RemoteValueProxy forwards each call to it or over the bridge. */
public interface ValueProvider {
    String getLabel();

    boolean isEnabled();

    long getTimestamp();
}
