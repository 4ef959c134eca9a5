package app.net.http;

import java.io.Closeable;

final class StreamUtils {
    private StreamUtils() {
    }

    static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
