package com.alibaba.pdns.cache;

import com.alibaba.pdns.model.DnsRecord;
import com.alibaba.pdns.model.IpEntry;

import java.util.regex.Pattern;

/**
 * Keeps only well-formed IPv4 answers in a record.
 */
public class EntryValidator {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");

    /** Drops the record's IPs that are not IPv4 literals. */
    public void validate(DnsRecord record) {
        if (record == null || record.ipEntries == null) return;
        record.ipEntries.removeIf(entry ->
                entry == null || entry.ip == null || !IPV4.matcher(entry.ip).matches());
    }

    /** True when the record holds at least one IP and all are IPv4 literals. */
    public static boolean isValid(DnsRecord record) {
        if (record == null || record.ipEntries == null || record.ipEntries.isEmpty()) return false;
        for (IpEntry entry : record.ipEntries) {
            if (entry == null || entry.ip == null || !IPV4.matcher(entry.ip).matches()) return false;
        }
        return true;
    }
}
