/*
 * A no-argument producer of T values; with one abstract method it can be a lambda.
 */
package jaldalix.common.host;

public interface Factory<T> {
    T create();
}
