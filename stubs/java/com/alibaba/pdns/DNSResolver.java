// Stands for the public-DNS SDK's resolver (com.alibaba.pdns.DNSResolver), not served by any registry:
// resolves through this machine's resolver and keeps answers in a TTL cache, with the SDK's settings.
package com.alibaba.pdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DNSResolver {

    private static final DNSResolver instance = new DNSResolver();

    private static boolean initialized;
    private static boolean enableShort;
    private static boolean enableIPv6;
    public static boolean enableCache = true;
    private static boolean enableLogger;
    private static boolean enableSpeedTest;
    private static int maxTtlCache = 3600;
    private static int maxNegativeCache = 30;
    private static String schemaType = "https";
    private static int speedPort = 80;

    private int maxCacheSize = 100;
    private final Map<String, Entry> cache = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
            return size() > maxCacheSize;
        }
    };

    private static class Entry {
        final String[] ips;
        final long expiresAt;

        Entry(String[] ips, long expiresAt) {
            this.ips = ips;
            this.expiresAt = expiresAt;
        }
    }

    public static DNSResolver getInstance() {
        return instance;
    }

    /** The account id, key and secret are the SDK's credentials; a local resolver needs none of them. */
    public static void Init(Context context, String accountId, String accessKeyId, String accessKeySecret) {
        initialized = accountId != null && accessKeyId != null && accessKeySecret != null;
    }

    public static void setEnableShort(boolean enable) { enableShort = enable; }
    public static void setEnableIPv6(boolean enable) { enableIPv6 = enable; }
    public static void setEnableCache(boolean enable) { enableCache = enable; }
    public static void setEnableLogger(boolean enable) { enableLogger = enable; }
    public static void setEnableSpeedTest(boolean enable) { enableSpeedTest = enable; }
    public static boolean isEnableSpeedTest() { return enableSpeedTest; }
    public static void setMaxTtlCache(int seconds) { maxTtlCache = seconds; }
    public static void setMaxNegativeCache(int seconds) { maxNegativeCache = seconds; }
    public static void setSchemaType(String schema) { schemaType = schema; }
    public static void setSpeedPort(int port) { speedPort = port; }
    public static int getSpeedPort() { return speedPort; }

    public void setMaxCacheSize(int size) {
        maxCacheSize = size;
    }

    /** Resolves each host now so later lookups come from the cache. */
    public void preLoadDomains(String qType, String[] hosts) {
        for (String host : hosts) {
            getIPV4ByHost(host);
        }
    }

    /** The first IPv4 address of host, or null when it does not resolve. */
    public String getIPV4ByHost(String host) {
        String[] ips = lookup(host);
        return ips.length > 0 ? ips[0] : null;
    }

    /** Cached IPv4 addresses of host; with allowExpired an expired answer still counts. Empty when none. */
    public synchronized String[] getIpv4ByHostFromCache(String host, boolean allowExpired) {
        Entry entry = cache.get(host);
        if (entry == null || (!allowExpired && entry.expiresAt < System.currentTimeMillis())) {
            return new String[0];
        }
        return entry.ips;
    }

    public synchronized void clear() {
        cache.clear();
    }

    private String[] lookup(String host) {
        if (host == null || host.isEmpty()) {
            return new String[0];
        }
        synchronized (this) {
            Entry entry = enableCache ? cache.get(host) : null;
            if (entry != null && entry.expiresAt >= System.currentTimeMillis()) {
                return entry.ips;
            }
        }
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address.getAddress().length == 4 || enableIPv6) {
                    ips.add(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            if (enableLogger) {
                System.out.println("DNSResolver: " + host + " " + e);
            }
        }
        String[] result = ips.toArray(new String[0]);
        long ttl = (result.length > 0 ? maxTtlCache : maxNegativeCache) * 1000L;
        synchronized (this) {
            if (enableCache) {
                cache.put(host, new Entry(result, System.currentTimeMillis() + ttl));
            }
        }
        return result;
    }
}
