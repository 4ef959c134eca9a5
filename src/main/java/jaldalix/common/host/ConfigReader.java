package jaldalix.common.host;

import org.json.JSONArray;

import java.util.Set;

/**
 * The remote config reads LuffyDelegate adds to the stored ones.
 */
public interface ConfigReader {
    String getString2(String key, String fallback);

    double getDouble(String key, double defValue);

    Set<String> getStringSet2(String repo, String key, Set<String> defValues);

    byte[] getBytes2(String repo, String key, byte[] defValue);

    JSONArray getJsonArray(String key);

    long getLong2(String key, long defValue);

    int getInt2(String key, int defValue);

    boolean getBoolean2(String key, boolean defValue);
}
