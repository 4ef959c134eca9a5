package jaldalix.common.host;

import com.ralnevan.insight.entity.Header;

import org.json.JSONException;
import org.json.JSONObject;

/** The body of one crash report: its fields as JSON, and the header it is sent with. */
public class CrashBody {
    private final JSONObject json;
    private Header header;

    public CrashBody() {
        this(new JSONObject());
    }

    public CrashBody(JSONObject json) {
        this.json = json;
    }

    public CrashBody put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public Object opt(String key) {
        return json.opt(key);
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public JSONObject getJson() {
        return json;
    }
}
