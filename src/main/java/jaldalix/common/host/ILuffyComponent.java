package jaldalix.common.host;

import java.util.Map;
import java.util.Set;

/**
 * Luffy's stored values by repo and key.
 */
public interface ILuffyComponent {
    Map<String, Object> getAll(String repo);

    String getString(String repo, String key, String defValue);

    int getInt(String repo, String key, int defValue);

    long getLong(String repo, String key, long defValue);

    float getFloat(String repo, String key, float defValue);

    boolean getBoolean(String repo, String key, boolean defValue);

    /** bytes */
    byte[] a(String repo, String key, byte[] defValue);

    /** string set */
    Set<String> a(String repo, String key, Set<String> defValues);

    void putString(String repo, String key, String value);

    void putInt(String repo, String key, int value);

    void putLong(String repo, String key, long value);

    void putFloat(String repo, String key, float value);

    void putBoolean(String repo, String key, boolean value);

    /** bytes */
    void b(String repo, String key, byte[] value);

    /** string set */
    void b(String repo, String key, Set<String> values);

    void remove(String repo, String key);

    boolean contains(String repo, String key);

    void clear(String repo);
}
