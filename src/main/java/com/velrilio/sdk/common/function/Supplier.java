package com.velrilio.sdk.common.function;

/**
 * Hands a value to the ad that a model is bound to; the models are passed around raw.
 */
public interface Supplier<T> {
    T get();
}
