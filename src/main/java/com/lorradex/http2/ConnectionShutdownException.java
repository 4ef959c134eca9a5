package com.lorradex.http2;

import java.io.IOException;

/** A stream was refused because its connection is shutting down. */
public final class ConnectionShutdownException extends IOException {
}
