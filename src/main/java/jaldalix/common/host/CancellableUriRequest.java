/*
 * Contract for a request that can be aborted and reports its target URI.
 */
package jaldalix.common.host;

import java.net.URI;

public interface CancellableUriRequest {
    void abort();

    URI getUri();
}
