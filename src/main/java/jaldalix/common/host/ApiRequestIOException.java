package jaldalix.common.host;

import java.io.IOException;

/** An API request failed a check of its answer (e.g. a CDN cache verification). */
public class ApiRequestIOException extends IOException {
    public ApiRequestIOException(String message) {
        super(message);
    }
}
