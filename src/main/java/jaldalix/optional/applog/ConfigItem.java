package jaldalix.optional.applog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/** One reported SDK setting: its key, id, allowed values, category and current value. */
public interface ConfigItem {
    String key();

    int id();

    List<Integer> candidates();

    String category();

    Object value();

    JSONObject toJson();

    List<String> keyList();

    void fillParams(JSONObject params);

    /** The common forms of keyList and fillParams. */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** The fields of an item's JSON form (see ConfigSerializer). */
        public static List<String> keyList() {
            return Arrays.asList("key", "id", "category", "value", "candidates");
        }

        /** Puts the item's value under its key. */
        public static void fillParams(ConfigItem item, JSONObject params) {
            try {
                params.put(item.key(), item.value());
            } catch (JSONException ignored) {
            }
        }
    }
}
