/*
 * Sends a byte payload to the given URL and returns a LogResponse.
 */
package jaldalix.common.host;

public interface LogSender {

    LogResponse sendLog(String url, byte[] gzipData);
}
