package jaldalix.common.host;

import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener;

import java.util.Map;
import java.util.Set;

/**
 * The remote config behind Luffy: the stored configs by repo, updated from the requests. The main
 * process keeps them itself (RemoteConfigManager), a sub process reads them from it
 * (SubProcessClient); each implements one form of addRemoteConfigListener and gets the other.
 */
public interface RemoteConfigStore {
    void update();

    default void addRemoteConfigListener(String key, RemoteConfigListener listener) {
        addRemoteConfigListener(key, new RemoteConfigListenerWrapper(listener, false));
    }

    default void addRemoteConfigListener(String key, RemoteConfigListenerWrapper listener) {
        addRemoteConfigListener(key, (RemoteConfigListener) listener);
    }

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
