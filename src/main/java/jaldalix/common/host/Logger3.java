/*
 * Logging contract that ApmLogger delegates to, with message pieces passed as varargs.
 */
package jaldalix.common.host;

public interface Logger3 {

    void info(String tag, String... contents);

    void debug(String tag, String... contents);

    void error(String tag, Throwable e, String... message);
}
