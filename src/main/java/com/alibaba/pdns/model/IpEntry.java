package com.alibaba.pdns.model;

import com.alibaba.pdns.cache.DnsCacheManager;

/**
 * One IP of a DNS record with its measured speed and probe counters.
 */
public class IpEntry {
    public String ip;
    public int ttl;
    public int weight;
    public int port;
    public String isp;
    public float speed = DnsCacheManager.unreachableSpeed;
    public long timestamp;
    public String successCount = "0";
    public String failCount = "0";
    public String lastSuccess;
    public String lastFail;
}
