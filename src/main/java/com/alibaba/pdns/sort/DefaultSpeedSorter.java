package com.alibaba.pdns.sort;

import com.alibaba.pdns.model.DnsRecord;
import com.alibaba.pdns.model.IpEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fastest IP first.
 */
public class DefaultSpeedSorter implements SpeedSorter {

    @Override
    public void sort(DnsRecord record) {
        if (record == null || record.ipEntries == null || record.ipEntries.size() < 2) return;
        List<IpEntry> sorted = new ArrayList<>(record.ipEntries);
        Collections.sort(sorted, (a, b) -> Float.compare(a.speed < 0 ? Float.MAX_VALUE : a.speed,
                b.speed < 0 ? Float.MAX_VALUE : b.speed));
        record.ipEntries.clear();
        record.ipEntries.addAll(sorted);
    }
}
