package jaldalix.common.host;

/**
 * Builds a service on its first lookup; ServiceManager caches what it returns (null means none).
 */
public interface ServiceCreator<T> {
    T create();
}
