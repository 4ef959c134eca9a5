package jaldalix.common.host;

import java.io.Closeable;

/**
 * Closes a stream, ignoring null and errors.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
