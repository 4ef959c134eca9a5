package jaldalix.common.host;

import org.json.JSONObject;

/** Lets the app change a pack's header before it is sent. */
public interface HeaderCustomCallback {
    void customizeHeader(JSONObject header);
}
