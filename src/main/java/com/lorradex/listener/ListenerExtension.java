package com.lorradex.listener;

/** A named hook a host registers on a template; ListenerAction triggers it by name. */
public interface ListenerExtension {
    void trigger(String name);
}
