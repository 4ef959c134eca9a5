/*
 * IOException for connection failures, with message and cause constructors.
 */
package jaldalix.common.host;

import java.io.IOException;

public class HostConnectionException extends IOException {
    private static final long serialVersionUID = -5588326043064908201L;

    public HostConnectionException() {
    }

    public HostConnectionException(String s) {
        super(s);
    }

    /**
     * The cause is set through initCause, so the message stays null when only a cause is given.
     */
    public HostConnectionException(Throwable throwable) {
        initCause(throwable);
    }

    public HostConnectionException(String s, Throwable throwable) {
        super(s);
        initCause(throwable);
    }
}
