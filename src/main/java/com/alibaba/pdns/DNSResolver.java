package com.alibaba.pdns;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.pdns.cache.CacheStore;
import com.alibaba.pdns.cache.DnsCache;
import com.alibaba.pdns.cache.DnsCacheManager;
import com.alibaba.pdns.log.Logger;
import com.alibaba.pdns.model.DnsRecord;
import com.alibaba.pdns.model.DnsResponse;
import com.alibaba.pdns.model.IpEntry;
import com.alibaba.pdns.model.RecordStats;
import com.alibaba.pdns.pools.ExecutorHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The public-DNS resolver: asks the DNS service (its address is the manifest meta-data
 * "dh_pdns_server") for a host's IPs and keeps the answers in the record cache.
 */
public class DNSResolver {

    public static final String SERVER_META = "dh_pdns_server";

    public static volatile boolean enableCache = true;
    public static volatile boolean immutableCacheEnable = false;
    public static volatile String sdkStartUpISP = "";
    public static final ConcurrentHashMap<String, RecordStats> statisticalMap = new ConcurrentHashMap<>();

    private static volatile boolean enableShort = false;
    private static volatile boolean enableIPv6 = false;
    private static volatile boolean enableSpeedTest = false;
    private static volatile int maxTtlCache = 3600;
    private static volatile int maxNegativeCache = 30;
    private static volatile String schemaType = "http";
    private static volatile int speedPort = 80;

    private static volatile String accountId;
    private static volatile String accessKeyId;
    private static volatile String accessKeySecret;
    private static volatile String server;

    private static final DNSResolver INSTANCE = new DNSResolver();

    private final DnsCache cache = new DnsCacheManager();

    private DNSResolver() {
    }

    public static DNSResolver getInstance() {
        return INSTANCE;
    }

    public static void Init(Context context, String accountId, String accessKeyId, String accessKeySecret) {
        DNSResolver.accountId = accountId;
        DNSResolver.accessKeyId = accessKeyId;
        DNSResolver.accessKeySecret = accessKeySecret;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            server = meta == null ? null : meta.getString(SERVER_META);
        } catch (PackageManager.NameNotFoundException e) {
            server = null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            sdkStartUpISP = operator == null ? "" : operator;
        } catch (Exception e) {
            sdkStartUpISP = "";
        }
        Logger.d("Init account " + accountId + ", server " + server);
    }

    public static void setEnableShort(boolean enable) {
        enableShort = enable;
    }

    public static void setEnableIPv6(boolean enable) {
        enableIPv6 = enable;
    }

    public static void setEnableCache(boolean enable) {
        enableCache = enable;
    }

    public static void setEnableLogger(boolean enable) {
        Logger.IS_DEBUG = enable;
    }

    public static void setEnableSpeedTest(boolean enable) {
        enableSpeedTest = enable;
    }

    public static boolean isEnableSpeedTest() {
        return enableSpeedTest;
    }

    public static void setMaxTtlCache(int seconds) {
        maxTtlCache = seconds;
    }

    public static void setMaxNegativeCache(int seconds) {
        maxNegativeCache = seconds;
    }

    public static void setSchemaType(String schema) {
        schemaType = schema;
    }

    public static void setSpeedPort(int port) {
        speedPort = port;
    }

    public static int getSpeedPort() {
        return speedPort;
    }

    public void setMaxCacheSize(int size) {
        CacheStore.setMaxSize(size);
    }

    /** Clears the cached records and the statistics. */
    public void clear() {
        cache.clearCache();
        cache.clearStatistics();
    }

    /** Queries each host in the background (qType "1": IPv4 records). */
    public void preLoadDomains(String qType, String[] hosts) {
        if (hosts == null) return;
        for (String host : hosts) {
            if (!TextUtils.isEmpty(host)) getPDnsDataAsync("", host, Integer.parseInt(qType));
        }
    }

    /** The cached IPv4 addresses of host, fastest first; null when none is cached. */
    public String[] getIpv4ByHostFromCache(String host, boolean allowExpired) {
        DnsRecord record = cache.lookup(sdkStartUpISP, "", host, allowExpired);
        if (record == null || record.ipEntries == null || record.ipEntries.isEmpty()) return null;
        String[] ips = new String[record.ipEntries.size()];
        int i = 0;
        for (IpEntry entry : record.ipEntries) {
            ips[i++] = entry.ip;
        }
        return ips;
    }

    /** The host's fastest IPv4 address, from the cache or else from the DNS service; null when unresolved. */
    public String getIPV4ByHost(String host) {
        String[] ips = getIpv4ByHostFromCache(host, !enableShort);
        if (ips != null) return ips[0];
        DnsRecord record = getPDnsData("", host, 1);
        if (record == null || record.ipEntries == null || record.ipEntries.isEmpty()) return null;
        return record.ipEntries.get(0).ip;
    }

    public void getPDnsDataAsync(final String province, final String host, final int type) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getPDnsData(province, host, type);
            }
        });
    }

    /** Asks the DNS service for host and stores the answer. */
    private DnsRecord getPDnsData(String province, String host, int type) {
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(host)) {
            Logger.d("no DNS server set (" + SERVER_META + ") or no host");
            return null;
        }
        long start = System.nanoTime();
        try {
            String url = server + "/" + accountId + "/d?host=" + URLEncoder.encode(host, "UTF-8")
                    + "&type=" + type + "&ak=" + URLEncoder.encode(String.valueOf(accessKeyId), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                Logger.d("DNS server answered " + conn.getResponseCode() + " for " + host);
                return null;
            }
            JSONObject json = new JSONObject(readAll(conn.getInputStream()));
            conn.disconnect();
            JSONArray ips = json.optJSONArray("ips");
            int ttl = Math.min(json.optInt("ttl", DnsCacheManager.defaultTtl), maxTtlCache);
            DnsResponse response = new DnsResponse();
            response.host = host;
            response.region = province;
            response.isp = sdkStartUpISP;
            response.dnsType = schemaType;
            response.latency = (System.nanoTime() - start) / 1_000_000f;
            response.stats = statisticalMap.get(host);
            if (response.stats == null) {
                statisticalMap.putIfAbsent(host, new RecordStats());
                response.stats = statisticalMap.get(host);
            }
            int count = ips == null ? 0 : ips.length();
            response.items = new DnsResponse.ResponseItem[count];
            for (int i = 0; i < count; i++) {
                DnsResponse.ResponseItem item = new DnsResponse.ResponseItem();
                item.ip = ips.getString(i);
                item.ttl = ttl;
                response.items[i] = item;
            }
            DnsRecord record = cache.storeResponse(response);
            cache.updateStats(record);
            return record;
        } catch (Exception e) {
            if (Logger.IS_DEBUG) e.printStackTrace();
            return null;
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
