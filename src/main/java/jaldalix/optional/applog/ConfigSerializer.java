package jaldalix.optional.applog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Writes SDK settings out for reporting. */
public final class ConfigSerializer {
    private ConfigSerializer() {
    }

    public static final class JsonConverter {
        private JsonConverter() {
        }

        public static JSONObject toJson(ConfigItem item) {
            JSONObject json = new JSONObject();
            try {
                json.put("key", item.key());
                json.put("id", item.id());
                json.put("category", item.category());
                json.put("value", item.value());
                json.put("candidates", new JSONArray(item.candidates()));
            } catch (JSONException ignored) {
            }
            return json;
        }
    }
}
