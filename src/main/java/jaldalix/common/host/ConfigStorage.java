package jaldalix.common.host;

import java.util.Set;

/**
 * The writes LuffyDelegate adds to the stored ones.
 */
public interface ConfigStorage {
    void putStringSet4(String repo, String key, Set<String> values);

    void putBytes(String repo, String key, byte[] value);
}
