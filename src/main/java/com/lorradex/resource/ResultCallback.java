package com.lorradex.resource;

/** Told the result of a load (or its error). */
public interface ResultCallback<T> {
    void onResult(T result);
}
