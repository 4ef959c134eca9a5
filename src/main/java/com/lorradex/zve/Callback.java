package com.lorradex.zve;

/** The plugin-side service that RemoteCallbackProxy stands for; RemoteCallbackProxy forwards each call to it or over the bridge. */
public interface Callback {
    void setCallback(ValueProvider proxy);
}
