package com.lorradex.rpc;

/** Image bytes kept by key between requests. */
public interface DiskCache {
    byte[] get(String key);

    void put(String key, byte[] data);
}
