package com.lorradex.worker;

/** A named piece of background work. */
public abstract class LogWorkerTask implements Runnable {
    public final String name;

    public LogWorkerTask(String name) {
        this.name = name;
    }
}
