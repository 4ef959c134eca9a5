package jaldalix.common.host;

import java.util.Collections;
import java.util.List;

/** The answer of one DNS lookup: the host and its addresses (empty when it failed). */
public class DnsResult {
    public final String host;
    public final List<String> ips;
    public final long ttlSeconds;

    public DnsResult(String host, List<String> ips, long ttlSeconds) {
        this.host = host;
        this.ips = ips == null ? Collections.<String>emptyList() : ips;
        this.ttlSeconds = ttlSeconds;
    }

    public boolean isSuccess() {
        return !ips.isEmpty();
    }
}
