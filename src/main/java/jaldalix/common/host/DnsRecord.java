package jaldalix.common.host;

import java.util.Collections;
import java.util.List;

/** A host's resolved addresses, when they were resolved and for how long they hold; told when it is cached or evicted. */
public class DnsRecord {
    public enum StaleReason {
        NONE, CACHE_STALE_EXPIRED, CACHE_STALE_NETCHANGED
    }

    public final String host;
    public final List<String> ips;
    public final long ttlSeconds;
    public final long createTime = System.currentTimeMillis();
    /** "primary", "secondary", "local" while cached; null once evicted or before. */
    public volatile String cachedAs;

    public DnsRecord(String host, List<String> ips, long ttlSeconds) {
        this.host = host;
        this.ips = ips == null ? Collections.<String>emptyList() : ips;
        this.ttlSeconds = ttlSeconds;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createTime > ttlSeconds * 1000;
    }

    public void onPrimaryCached() {
        cachedAs = "primary";
    }

    public void onSecondaryCached() {
        cachedAs = "secondary";
    }

    public void onLocalCached() {
        cachedAs = "local";
    }

    public void onPrimaryEvicted() {
        cachedAs = null;
    }

    public void onSecondaryEvicted() {
        cachedAs = null;
    }

    public void onLocalEvicted() {
        cachedAs = null;
    }
}
