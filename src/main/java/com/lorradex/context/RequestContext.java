package com.lorradex.context;

/** What the caller of an engine request hands along with it; it comes back with the answer. */
public class RequestContext {
}
