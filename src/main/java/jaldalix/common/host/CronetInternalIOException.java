/*
 * IOException that can carry a message and a cause and always reports the same Cronet internal
 * error code, whichever constructor built it.
 */
package jaldalix.common.host;

import java.io.IOException;

/**
 * An IOException that reports a fixed Cronet internal error code
 */
public class CronetInternalIOException extends IOException {

    private static final int INTERNAL_ERROR_CODE = -106;
    private static final long serialVersionUID = -7281385706782665299L;

    public CronetInternalIOException() {
    }

    public CronetInternalIOException(String s) {
        super(s);
    }

    /**
     * Using initCause rather than super(throwable) leaves the message null, so getMessage does not
     * fall back to the cause's text.
     */
    public CronetInternalIOException(Throwable throwable) {
        initCause(throwable);
    }

    public CronetInternalIOException(String s, Throwable throwable) {
        super(s);
        initCause(throwable);
    }

    public int getCronetInternalErrorCode() {
        return INTERNAL_ERROR_CODE;
    }
}
