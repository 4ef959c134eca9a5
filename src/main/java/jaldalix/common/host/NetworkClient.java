package jaldalix.common.host;

import java.util.Map;

public interface NetworkClient {
    /**
     * Both calls return a NetworkResponse2; post takes a raw byte body.
     */
    NetworkResponse2 get(String url, Map<String, String> headers);
    NetworkResponse2 post(String url, byte[] body, Map<String, String> headers);
}
