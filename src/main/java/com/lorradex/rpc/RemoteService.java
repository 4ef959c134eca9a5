package com.lorradex.rpc;

import com.lorradex.zve.Callback2;

/** A service handed over the plugin bridge (RemoteServiceProxy forwards to it or over the bridge). */
public interface RemoteService {
    RequestBuilderApi resolve(Callback2 onResult);

    void register(Callback2 callback);

    void unregister(Callback2 callback);

    void close();
}
