package com.lorradex.asset;

/** A record kept for one ad's key, which the callbacks registered for that key fill in. */
public class AdAsset {
    public final String key;

    public AdAsset(String key) {
        this.key = key;
    }
}
