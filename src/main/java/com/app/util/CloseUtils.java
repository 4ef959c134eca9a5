package com.app.util;

import java.io.Closeable;

public final class CloseUtils {
    private CloseUtils() {
    }

    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
