/*
 * Receives a service of type T once it is loaded; with one method it can be a lambda.
 */
package jaldalix.common.host;

public interface ServiceLoadedCallback<T> {
    void onServiceLoaded(T service);
}
