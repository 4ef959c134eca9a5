package jaldalix.common.host;

import java.util.Map;

/** What a NetworkClient call answers: status code, headers and body. */
public class NetworkResponse {
    public final int code;
    public final Map<String, String> headers;
    public final byte[] body;

    public NetworkResponse(int code, Map<String, String> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
