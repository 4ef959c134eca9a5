/*
 * Decides whether a log content string is accepted, returning true to accept it.
 */
package jaldalix.common.host;

public interface LogChecker {

    boolean check(String content);
}
