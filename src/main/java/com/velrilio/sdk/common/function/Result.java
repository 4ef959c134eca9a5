package com.velrilio.sdk.common.function;

/**
 * Outcome of an asynchronous step: a value or an error.
 */
public interface Result<T, E> {
    void onSuccess(T value);

    void onFail(E error);
}
