/*
 * Plain mutable counters for DNS lookups, connects and retries, with no synchronization.
 */
package jaldalix.common.host;

/**
 * Request Statistics
 */
public final class RequestStats {
    public int dnsCount;
    public int connectCount;
    public int retryCount;
}
