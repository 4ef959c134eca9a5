package com.alibaba.pdns.model;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A cached DNS answer of one host.
 */
public class DnsRecord {
    public String host;
    public String isp;
    public String region;
    public float latency;
    public String dnsType;
    public String remark;
    public RecordStats stats;
    public long createdAt;
    public int ttl;
    public String joinedIps;
    public CopyOnWriteArrayList<IpEntry> ipEntries;
}
