package com.lorradex.concurrent;

/** A named worker thread; an empty name gets the SDK's default. */
public class ProxyThread extends Thread {
    public ProxyThread(Runnable task, String name) {
        super(task, name == null || name.isEmpty() ? "lorradex-worker" : name);
    }
}
