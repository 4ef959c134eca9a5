package com.lorradex.rpc;

import com.lorradex.zve.Callback;

/** A service handed over the plugin bridge (RemoteServiceProxy forwards to it or over the bridge). */
public interface RemoteService {
    RequestBuilderApi resolve(Callback onResult);

    void register(Callback callback);

    void unregister(Callback callback);

    void close();
}
