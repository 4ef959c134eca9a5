/*
 * IOException for timeouts, with message and cause constructors; a cause given alone leaves the
 * message null, since it is set through initCause.
 */
package jaldalix.common.host;

import java.io.IOException;

public class HostTimeoutException extends IOException {
    private static final long serialVersionUID = -210264743726619965L;

    public HostTimeoutException() {
    }

    public HostTimeoutException(String s) {
        super(s);
    }

    public HostTimeoutException(Throwable throwable) {
        initCause(throwable);
    }

    public HostTimeoutException(String s, Throwable throwable) {
        super(s);
        initCause(throwable);
    }
}
