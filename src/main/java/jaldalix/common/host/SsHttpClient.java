/*
 * Marker interface extending the retrofit Client without adding methods.
 */
package jaldalix.common.host;

import com.bytedance.retrofit2.client.Client;

public interface SsHttpClient extends Client {
}
