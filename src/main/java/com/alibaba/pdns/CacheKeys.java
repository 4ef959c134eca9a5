package com.alibaba.pdns;

/**
 * Keys of the DNS record cache: isp, province and host joined.
 */
public class CacheKeys {

    public static String buildKey(String isp, String province, String host) {
        return (isp == null ? "" : isp) + "_" + (province == null ? "" : province) + "_" + (host == null ? "" : host);
    }
}
