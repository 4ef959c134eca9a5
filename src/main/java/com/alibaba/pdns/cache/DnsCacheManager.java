/*
 * Keeps resolved DNS records in the shared CacheStore, keyed by ISP, region and host, and decides
 * when a cached record may be served, refreshed or dropped. storeResponse turns a DnsResponse into
 * a DnsRecord, carries over measured speeds from the cached record of the startup ISP, sorts and
 * asynchronously re-probes its addresses, validates it and hands it to put, which keeps local-DNS
 * results from overwriting results from other sources. lookup serves records that are not expired
 * directly, and can serve expired or near-expiry records while starting an asynchronous refresh
 * through DNSResolver. Record age comes from System.nanoTime and is pinned to zero when
 * DNSResolver.immutableCacheEnable is set, so the expiry checks then depend only on the TTL.
 */
package com.alibaba.pdns.cache;

import android.text.TextUtils;

import com.alibaba.pdns.CacheKeys;
import com.alibaba.pdns.DNSResolver;
import com.alibaba.pdns.log.Logger;
import com.alibaba.pdns.model.DnsRecord;
import com.alibaba.pdns.model.DnsResponse;
import com.alibaba.pdns.model.IpEntry;
import com.alibaba.pdns.model.RecordStats;
import com.alibaba.pdns.pools.ExecutorHolder;
import com.alibaba.pdns.sort.SpeedSorter;
import com.alibaba.pdns.sort.DefaultSpeedSorter;
import com.alibaba.pdns.probe.SpeedProber;
import com.alibaba.pdns.probe.DefaultSpeedProber;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsCacheManager implements DnsCache {

    /**
     * Lower bound, in seconds, for a stored record's TTL: storeResponse starts from this value and
     * only raises it.
     */
    public static int defaultTtl = 60;
    public static int refreshThreshold = 30; // Max age in seconds at which an expired record may still be served

    /**
     * Speed assigned to entries without a measured speed.
     */
    public static int unreachableSpeed = 9999;

    /**
     * Orders a record's addresses in storeResponse, used only when speeds from an earlier record
     * were carried over.
     */
    private volatile SpeedSorter speedSorter = null;

    /**
     * Measures each address on executor threads from speedTest; a result above -1 counts as a
     * successful connection.
     */
    private volatile SpeedProber speedProber = null;

    /**
     * Validates every record that storeResponse builds, before it is handed to put.
     */
    private final EntryValidator entryValidator = new EntryValidator();

    public DnsCacheManager() {
        speedSorter = new DefaultSpeedSorter();
        speedProber = new DefaultSpeedProber();
    }


    @Override
    public CopyOnWriteArrayList<DnsRecord> getAll() {
        // With caching off, the whole resolver state is cleared and null, not an empty list, is
        // returned, so callers must check for null.
        if (!DNSResolver.enableCache) {
            DNSResolver.getInstance().clear();
            return null;
        }
        CopyOnWriteArrayList<DnsRecord> dnsRecords = new CopyOnWriteArrayList<>();
        try {
            if(CacheStore.entries()!=null){
                for (CacheStore.CacheEntry entry : CacheStore.entries().values()) {
                    if (entry != null) {
                        DnsRecord dnsRecord = (DnsRecord) entry.getValue();
                        if (dnsRecord != null) {
                            dnsRecords.add(dnsRecord);
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            // Any exception or error stops the scan, and whatever records were collected so far
            // are returned.
            if (Logger.IS_DEBUG) e.printStackTrace();
        }
        return dnsRecords;
    }


    @Override
    public void clearStatistics() {
        DNSResolver.statisticalMap.clear();
    }

    @Override
    public void clearCache() {
        CacheStore.clear();
    }

    /**
     * Submits one probe task per address and returns at once; the entries are updated later, in
     * place, on executor threads, usually after the record is already in the cache. A successful
     * probe stores the measured speed and raises successCount; a failed one stores 9999, the
     * default of unreachableSpeed, and raises failCount. Both counters are kept as decimal
     * strings, and timestamp holds the System.nanoTime taken before the probe started.
     */
    public void speedTest(final DnsRecord resolveEntry) {
        if (resolveEntry == null) return;
        try {
            CopyOnWriteArrayList<IpEntry> ips = resolveEntry.ipEntries;
            if (ips == null || ips.size() < 1) return;
            for (final IpEntry ipEntry : ips) {
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (ipEntry != null) {
                            long timestamp = System.nanoTime();
                            float speed = speedProber.probe(ipEntry.ip, DNSResolver.getSpeedPort());
                            boolean connectSuccess = speed > -1;
                            if (connectSuccess) {
                                ipEntry.speed = (speed);
                                ipEntry.timestamp = (timestamp);
                                ipEntry.successCount = String.valueOf(Integer.valueOf(ipEntry.successCount) + 1);
                                ipEntry.lastSuccess = String.valueOf(System.currentTimeMillis());
                            } else {
                                ipEntry.speed = 9999;
                                ipEntry.timestamp = (timestamp);
                                ipEntry.failCount = String.valueOf(Integer.valueOf(ipEntry.failCount) + 1);
                                ipEntry.lastFail = String.valueOf(System.currentTimeMillis());
                            }
                        }
                    }
                });
            }
        } catch (Exception | Error e) {
            if (Logger.IS_DEBUG) e.printStackTrace();
        }
    }

    @Override
    public DnsRecord lookup(String isp, String province, String host, boolean allowExpired) {
        try {
            String key;

            if (!DNSResolver.enableCache) {
                DNSResolver.getInstance().clear();
                return null;
            }
            // The key is built the same way as in storeResponse, so province here must match the
            // response's region for a hit.
            key = CacheKeys.buildKey(isp, province, host);
            long lookupStart = System.nanoTime();
            DnsRecord candidate = null;
            CacheStore.CacheEntry entry = CacheStore.get(key);
            if (entry != null) {
                candidate = (DnsRecord) entry.getValue();
            }
            long lookupEnd = System.nanoTime();
            if (candidate != null) {
                if (isExpired(candidate)) {
                    // An expired record is still returned when the caller allows it or when it is
                    // younger than refreshThreshold, and either way a background fetch for the
                    // host is started; otherwise the expired record is hidden and null is
                    // returned.
                    if (allowExpired || isFresh(candidate)) {
                        DNSResolver.getInstance().getPDnsDataAsync(province, host, 2);
                        return candidate;
                    }
                    return null;
                }
                // Within the last tenth of the TTL the record is returned as is, and a background
                // fetch starts only if EntryValidator.isValid rejects it.
                if (isNearExpiry(candidate)) {
                    if (!EntryValidator.isValid(candidate))
                        DNSResolver.getInstance().getPDnsDataAsync(province, host, 2);
                    return candidate;
                }
            }
            return candidate;
        } catch (Exception | Error e) {
            // Any failure during lookup is reported to the caller as a cache miss.
            if (Logger.IS_DEBUG) e.printStackTrace();
            return null;
        }
    }

    /**
     * The threshold is 10% of the TTL, truncated, but at least one second. Example: ttl 60 gives
     * threshold 6, so at age 55 the remaining 5 seconds count as near expiry while at age 54 they
     * do not; ttl 5 gives 0.5, truncated to 0 and raised to 1, so only age 5 or more qualifies. A
     * null record is never near expiry.
     */
    public boolean isNearExpiry(DnsRecord res) {
        if (res != null) {
            int age = ageSeconds(res.createdAt);
            int ttl = res.ttl;
            int remaining = ttl - age;
            int thresholdTtl = (int) (ttl * 0.1f);
            thresholdTtl = Math.max(thresholdTtl, 1);
            if (remaining < thresholdTtl) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true if the record is younger than {@link #refreshThreshold} seconds.
     */
    public boolean isFresh(DnsRecord res) {
        // When immutableCacheEnable is set the age is always 0, so every non-null record counts as
        // fresh as long as refreshThreshold is positive.
        return res != null && ageSeconds(res.createdAt) < refreshThreshold;
    }

    @Override
    public void updateStats(DnsRecord record) {
        if (record == null) return;
        try {
            RecordStats stats = record.stats;
            if (stats != null) {
                stats.requestCount.incrementAndGet();
                // The new average is the midpoint of the previous average and this latency, so the
                // latest request weighs half: average 100 and latency 50 give 75.
                stats.setAverage((record.latency + stats.getAverage()) / 2.0f);
                stats.setMax(Math.max(record.latency, stats.getMax()));
            }
        } catch (Exception | Error e) {
            if (Logger.IS_DEBUG) e.printStackTrace();
        }
    }

    @Override
    public DnsRecord storeResponse(DnsResponse dnsRes) {
        // A null response, or one without items, yields null and stores nothing.
        if (dnsRes == null) return null;
        // Skip obviously invalid payload
        DnsResponse.ResponseItem[] items = dnsRes.items;
        if (items == null || items.length == 0) {
            return null;
        }
        // The record TTL ends up as the largest item TTL but never below defaultTtl: with
        // defaultTtl 60 and items of 30 and 120 seconds the record gets 120.
        int ttlSeconds = defaultTtl;

        String host = dnsRes.host;
        String region = dnsRes.region;
        String isp = dnsRes.isp;
        DnsRecord record = new DnsRecord();
        record.host = host;
        record.isp = isp;
        record.region = region;
        record.latency = dnsRes.latency;
        record.dnsType = dnsRes.dnsType;
        record.remark = dnsRes.remark;
        record.stats = dnsRes.stats;
        // createdAt is a System.nanoTime value that ageSeconds subtracts from a later nanoTime, so
        // it is only meaningful within this process.
        record.createdAt = System.nanoTime();
        record.ipEntries = new CopyOnWriteArrayList<>();
        ConcurrentHashMap<String, Float> speedCache = null;
        // Speeds are carried over only from a cached record whose ISP matches the startup ISP;
        // this lookup may itself start a background refresh for the host.
        if (DNSResolver.isEnableSpeedTest()) {
            DnsRecord ov = lookup(isp, region, host, false);
            String currentIsp = DNSResolver.sdkStartUpISP;
            if (ov != null && TextUtils.equals(currentIsp, ov.isp))  {
                CopyOnWriteArrayList<IpEntry> ipEntries = ov.ipEntries;
                if (ipEntries != null) {
                    speedCache = new ConcurrentHashMap<>();
                    Float speed;
                    if (ipEntries != null && ipEntries.size() > 0) {
                        for (IpEntry ipEntry : ipEntries) {
                            speed = ipEntry.speed;
                            speedCache.put(ipEntry.ip, speed);
                        }
                    }
                }
            }

        }
        String ips = "";
        for (DnsResponse.ResponseItem it : items) {
            if (it == null) continue;
            // Items skipped below for an empty IP still count toward the TTL.
            ttlSeconds = Math.max(ttlSeconds, it.ttl);
            if (TextUtils.isEmpty(it.ip)) continue;
            IpEntry ipEntry = new IpEntry();
            ipEntry.ip = it.ip;
            ipEntry.ttl = it.ttl;
            ipEntry.weight = it.weight;
            ipEntry.port = 80;
            ipEntry.isp = record.isp;
            // Addresses are joined with a trailing ';' that is cut off after the loop.
            ips = ips + ipEntry.ip + ";";
            if (DNSResolver.isEnableSpeedTest()) {
                // If speed testing is on but no earlier speeds were found, the entry keeps
                // whatever speed IpEntry is constructed with.
                if (speedCache != null && !speedCache.isEmpty()) {
                    Float speed = speedCache.get(it.ip);
                    if (speed != null) {
                        ipEntry.speed = speed;
                    } else {
                        ipEntry.speed = DnsCacheManager.unreachableSpeed;
                    }
                }

            } else {
                ipEntry.speed = DnsCacheManager.unreachableSpeed;
            }
            record.ipEntries.add(ipEntry);
        }
        record.ttl = ttlSeconds;
        // Example: "a;b;" becomes "a;b"; when no item had a usable address, joinedIps stays unset.
        if (ips.length() > 1) {
            record.joinedIps = ips.substring(0, ips.length() - 1);
        }

        CopyOnWriteArrayList<IpEntry> ipEntries = record.ipEntries;
        if (ipEntries != null && !ipEntries.isEmpty() && DNSResolver.isEnableSpeedTest()) {
            // Sorting runs only when earlier speeds were carried over; the probes then run in the
            // background and update this same record after it is stored.
            if (speedCache != null && !speedCache.isEmpty()) {
                speedSorter.sort(record);
            }
            speedTest(record);
        }
        entryValidator.validate(record);
        // store key
        String key = CacheKeys.buildKey(record.isp, record.region, dnsRes.host);
        put(key, record);
        return record;
    }

    @Override
    public CopyOnWriteArrayList<DnsRecord> getExpiredRecords() {
        // As in getAll, a disabled cache clears the resolver and yields null.
        if (!DNSResolver.enableCache) {
            DNSResolver.getInstance().clear();
            return null;
        }
        CopyOnWriteArrayList<DnsRecord> dnsRecords = new CopyOnWriteArrayList<>();
        try {
            String isp = DNSResolver.sdkStartUpISP;
            if (CacheStore.entries() != null) {
                for (CacheStore.CacheEntry entry : CacheStore.entries().values()) {
                    if (entry != null) {
                        // A null value is harmless in the check below because isExpired returns
                        // false for null before dnsRecord.isp is read.
                        DnsRecord dnsRecord = (DnsRecord) entry.getValue();
                        // Only records of the startup ISP are collected.
                        if (isExpired(dnsRecord) && TextUtils.equals(isp, dnsRecord.isp)) {
                            dnsRecords.add(dnsRecord);
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            if (Logger.IS_DEBUG) e.printStackTrace();
        }
        return dnsRecords;
    }


    @Override
    public void remove(int key) {
        CacheStore.removeEntry(Integer.valueOf(key));
    }


    @Override
    public void put(String key, DnsRecord record) {
        if (record == null) {
            return;
        }
        // Records with an empty dnsType are never stored. Any other type except localDns always
        // overwrites the key, while a localDns record is stored only when the key is empty or
        // already holds a localDns record, so it never replaces a result from another source.
        String dnsType = record.dnsType;
        if (!TextUtils.isEmpty(dnsType) && !TextUtils.equals(dnsType, "localDns")) {
            CacheStore.put(key, record);
        } else if (!TextUtils.isEmpty(dnsType) && TextUtils.equals(dnsType, "localDns")) {
            CacheStore.CacheEntry cacheEntry = CacheStore.get(key);
            if (cacheEntry != null) {
                // An entry whose value is null, or whose record has no dnsType, also keeps the
                // localDns record out.
                DnsRecord dnsRecord = (DnsRecord) cacheEntry.getValue();
                if (dnsRecord != null) {
                    String cacheDnsType = dnsRecord.dnsType;
                    if (!TextUtils.isEmpty(cacheDnsType) && TextUtils.equals(cacheDnsType, "localDns")) {
                        CacheStore.put(key, record);
                    }
                }
            } else {
                CacheStore.put(key, record);
            }
        }
    }

    /**
     * Age in seconds since creation (rounded down).
     */

    private int ageSeconds(long createdAt) {
        // With immutableCacheEnable set the age is pinned at 0, so records never expire; otherwise
        // the nanosecond difference is divided down and truncated, so 59.9 seconds gives 59.
        if (!DNSResolver.immutableCacheEnable)
            return (int) ((System.nanoTime() - createdAt) / 1_000_000_000L);
        else return 0;
    }

    /**
     * Returns true if current age exceeds the record's TTL.
     */
    @Override
    public boolean isExpired(DnsRecord res) {
        // The comparison is strict: with ttl 60 a record aged 60 seconds still counts as valid and
        // expires at age 61; a null record is never expired.
        return res != null && ageSeconds(res.createdAt) > res.ttl;
    }
}
