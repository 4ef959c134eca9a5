package com.lorradex.handler;

/**
 * Handles the answer to one kind of SDK request (its type): turns the raw answer into what the
 * caller gets, finds its request id, and hands the result or the error to the caller's callback.
 */
public abstract class BaseRequestHandler {
    public abstract int getType();

    public abstract Object convertResult(Object response);

    public abstract String parseRequestId(Object response);

    public abstract void dispatchResult(Object callback, Object response);

    public abstract void dispatchError(Object callback, int code, String cause);
}
