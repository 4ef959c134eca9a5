package jaldalix.common.host;

/** Makes a value from the given arguments. */
public interface ValueFactory<T> {
    T create(Object... args);
}
