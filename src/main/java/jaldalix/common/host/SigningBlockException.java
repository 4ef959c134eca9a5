package jaldalix.common.host;

/**
 * The APK has no valid signing block.
 */
public class SigningBlockException extends Exception {
    public SigningBlockException(String message) {
        super(message);
    }
}
