/*
 * Turns a string map into a JSON object string, and a null map gives an empty object. If put
 * throws JSONException, the loop stops and the keys added so far are returned.
 */
package jaldalix.common.host;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static String mapToJson(Map<String, String> hashMap) {
        JSONObject jsonObject = new JSONObject();
        if (hashMap != null) {
            try {
                for (String key : hashMap.keySet()) {
                    jsonObject.put(key, hashMap.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
