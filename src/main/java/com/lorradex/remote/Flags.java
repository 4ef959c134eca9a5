package com.lorradex.remote;

/** The plugin-side service that ConfigProxy stands for; ConfigProxy forwards each call to it or over the bridge. */
public interface Flags {
    boolean isEnabled();

    String getToken();
}
