package jaldalix.common.host;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/** Resolves hosts ahead of use and keeps the answers in its DnsCacheManager (the system resolver stands in for HTTP DNS). */
public final class HttpDnsManager {
    private static final HttpDnsManager INSTANCE = new HttpDnsManager();
    private static final long TTL_SECONDS = 300;

    /** Whether the HTTP DNS answers are the primary ones (else local DNS leads). */
    public final AtomicBoolean primaryMode = new AtomicBoolean(true);
    public final DnsCacheManager cacheManager = new DnsCacheManager(HandlerHolder.getBackgroundHandler());
    private final Set<String> preloadHosts = new CopyOnWriteArraySet<>();
    private volatile DnsRecord.StaleReason staleReason = DnsRecord.StaleReason.NONE;

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    public void addPreloadHost(String host) {
        preloadHosts.add(host);
    }

    public void setStaleReason(DnsRecord.StaleReason reason) {
        staleReason = reason;
    }

    public DnsRecord.StaleReason getStaleReason() {
        return staleReason;
    }

    public void batchPreload() {
        preloadHosts(new ArrayList<>(preloadHosts));
    }

    public void preloadHosts(List<String> hosts) {
        for (final String host : hosts) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<String> ips = new ArrayList<>();
                        for (InetAddress address : InetAddress.getAllByName(host)) {
                            ips.add(address.getHostAddress());
                        }
                        cacheManager.putHttpDnsRecord(host, new DnsRecord(host, ips, TTL_SECONDS));
                        cacheManager.removeStaleHost(host);
                    } catch (Exception e) {
                        cacheManager.failureCount.incrementAndGet();
                    }
                }
            });
        }
    }
}
