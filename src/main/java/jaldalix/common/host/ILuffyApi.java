package jaldalix.common.host;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Luffy's remote config values by key, read from the remote config repo.
 */
public interface ILuffyApi {
    JSONObject optJsonObject(String key);

    /** JSON array */
    JSONArray bM(String key);

    /** string */
    String N(String key, String fallback);

    /** boolean */
    boolean h(String key, boolean defaultValue);

    /** double */
    double a(String key, double defaultValue);

    /** int */
    int g(String key, int defaultValue);

    /** long */
    long c(String key, long defaultValue);
}
