package jaldalix.common.host;

import org.json.JSONObject;

/** Reads the id string out of an OAID record ({"id": ..., ...}). */
public final class OaidUtils {
    private OaidUtils() {
    }

    public static String extractId(JSONObject oaid) {
        if (oaid == null) {
            return null;
        }
        String id = oaid.optString("id", null);
        return id == null || id.isEmpty() ? null : id;
    }
}
