package com.lorradex.connection;

import java.io.IOException;

/** No route to the address could be connected; the cause is the last failure. */
public final class RouteException extends RuntimeException {
    public RouteException(IOException cause) {
        super(cause);
    }
}
