/*
 * Pairs the status code of a send attempt with its JSON response body.
 */
package jaldalix.common.host;

import org.json.JSONObject;

public class LogResponse {
    public JSONObject response;
    public int statusCode;
}
