package com.lorradex.adcache;

/** An object kept in the WeakObjectRegistry by name. */
public interface RegisteredObject {
}
