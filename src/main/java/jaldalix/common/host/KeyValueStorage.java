package jaldalix.common.host;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * A key-value store split into named repos (Keva, SharedPreferences, or several of them).
 */
public interface KeyValueStorage {
    void initialize(Context context, List<String> preloadRepos, Executor executor);

    Map<String, ?> getAll(String repo);

    String getString(String repo, String key, String defValue);

    int getInt(String repo, String key, int defValue);

    long getLong(String repo, String key, long defValue);

    float getFloat(String repo, String key, float defValue);

    boolean getBoolean(String repo, String key, boolean defValue);

    byte[] getBytes(String repo, String key, byte[] defValue);

    Set<String> getStringSet(String repo, String key, Set<String> defValues);

    void putString(String repo, String key, String value);

    void putInt(String repo, String key, int value);

    void putLong(String repo, String key, long value);

    void putFloat(String repo, String key, float value);

    void putBoolean(String repo, String key, boolean value);

    void putBytes(String repo, String key, byte[] value);

    void putStringSet(String repo, String key, Set<String> values);

    void remove(String repo, String key);

    boolean contains(String repo, String key);

    void clear(String repo);
}
