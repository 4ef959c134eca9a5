package com.lorradex.request;

import com.lorradex.adapter.AdAdapterBase;

/** Gets an ad's request from its adapter (event 8131) with the extra the plugin sent. */
public interface AdRequestHandler {
    void handle(AdAdapterBase adapter, String extra);
}
