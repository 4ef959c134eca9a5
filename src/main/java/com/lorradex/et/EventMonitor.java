package com.lorradex.et;

/** Watches the named timers of a template: told when one starts and when it completes. */
public interface EventMonitor {
    void fireStart(String name);

    void fireComplete(String name);
}
