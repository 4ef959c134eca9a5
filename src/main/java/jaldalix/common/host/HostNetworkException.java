/*
 * IOException for network failures; the cause-only constructor leaves the message null because the
 * cause is set through initCause.
 */
package jaldalix.common.host;

import java.io.IOException;

public class HostNetworkException extends IOException {

    public HostNetworkException() {
    }

    public HostNetworkException(String s) {
        super(s);
    }

    public HostNetworkException(Throwable throwable) {
        initCause(throwable);
    }

    public HostNetworkException(String s, Throwable throwable) {
        super(s);
        initCause(throwable);
    }
}
