package com.lorradex.monitor.callback;

import com.lorradex.asset.AdAsset;

/** Fills in a record kept for an ad's key. */
public interface ActionCallback {
    void call(AdAsset asset);
}
