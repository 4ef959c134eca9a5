/*
 * Defines the DNS record cache: storing responses as records, looking them up by ISP, province and
 * host (optionally including expired ones), listing all or expired records, and clearing records
 * or statistics.
 */
package com.alibaba.pdns.cache;

import com.alibaba.pdns.model.DnsRecord;
import com.alibaba.pdns.model.DnsResponse;

import java.util.concurrent.CopyOnWriteArrayList;

public interface DnsCache {

    DnsRecord storeResponse(DnsResponse response);

    DnsRecord lookup(String isp, String province, String host, boolean useExpired);

    CopyOnWriteArrayList<DnsRecord> getExpiredRecords();

    void remove(int key);

    void put(String key, DnsRecord record);

    boolean isExpired(DnsRecord record);

    CopyOnWriteArrayList<DnsRecord> getAll();

    void updateStats(DnsRecord record);

    void clearStatistics();

    void clearCache();
}
