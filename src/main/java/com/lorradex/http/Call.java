package com.lorradex.http;

/** One http call that a client made for a request; the dispatcher lists the running and queued ones. */
public interface Call {
}
