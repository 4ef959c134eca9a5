package com.lorradex.internal;

import java.net.Socket;

public final class Util {
    private Util() {
    }

    /** Closes the socket, ignoring any error; null does nothing. */
    public static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }
}
