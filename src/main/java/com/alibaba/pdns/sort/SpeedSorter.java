package com.alibaba.pdns.sort;

import com.alibaba.pdns.model.DnsRecord;

/**
 * Orders a record's IPs.
 */
public interface SpeedSorter {
    void sort(DnsRecord record);
}
