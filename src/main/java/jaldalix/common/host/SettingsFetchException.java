/*
 * A checked exception that carries a numeric failure status along with its message.
 */
package jaldalix.common.host;

public class SettingsFetchException extends Exception {
    public int failStatus = 0;
    public SettingsFetchException(int status, String message) {
        super(message);
        failStatus = status;
    }
}
