package com.lorradex.callback;

/** Told when the tracker has started. */
public interface InitCallback {
}
