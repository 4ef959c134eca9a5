package com.alibaba.pdns.model;

/**
 * A DNS server's answer of one host.
 */
public class DnsResponse {
    public String host;
    public String region;
    public String isp;
    public float latency;
    public String dnsType;
    public String remark;
    public RecordStats stats;
    public ResponseItem[] items;

    public static class ResponseItem {
        public String ip;
        public int ttl;
        public int weight;
    }
}
