package jaldalix.common.host;

import java.util.Map;

public interface NetworkClient {
    /**
     * Both calls return a NetworkResponse; post takes a raw byte body.
     */
    NetworkResponse get(String url, Map<String, String> headers);
    NetworkResponse post(String url, byte[] body, Map<String, String> headers);
}
