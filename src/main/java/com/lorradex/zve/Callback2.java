package com.lorradex.zve;

/** The plugin-side service that RemoteCallbackProxy stands for; RemoteCallbackProxy forwards each call to it or over the bridge. */
public interface Callback2 {
    void setCallback(ValueProvider proxy);
}
