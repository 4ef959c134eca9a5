/*
 * Resolves host names for OkHttp by choosing, per host, between the system resolver and the
 * Alibaba DNSResolver, and using the other one as a fallback. getInstance records for each parsed
 * host whether the Alibaba resolver goes first. A cached "true" under dh_force_alidns overrides
 * that choice to true, and getInstance then returns one shared resolver. lookup reads that map
 * together with the static initAliDns switch, gathers the path taken and the addresses in a
 * StringBuffer, and logs them through DHLogger. When both resolvers return nothing, it logs an
 * error and leaves the result to Dns.SYSTEM.lookup.
 */
package com.dh.framework.utils;

import android.text.TextUtils;

import com.alibaba.pdns.DNSResolver;
import com.dh.framework.manager.CacheManager;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class DhHttpDns implements Dns {
    private static volatile DhHttpDns instance;
    private static Object lock = new Object();
    /**
     * lookup checks its host argument against these keys, so a host absent from the map takes the
     * system-first path.
     */
    private static ConcurrentHashMap<String, Boolean> hostForceMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, String> desHostNameMap = new ConcurrentHashMap<>();
    /**
     * While false, lookup never calls forceAlidns, even for a forced host, and only the system
     * resolver is used.
     */
    public static boolean initAliDns = false;

    private DhHttpDns() {
    }

    /**
     * Takes just the first cached IPv4 address if the cache has any; otherwise it asks DNSResolver
     * to resolve now. Any exception leaves ip empty and yields an empty list. Because ip is an
     * address literal, InetAddress.getAllByName only parses it, so a success returns a one-element
     * list.
     */
    private List<InetAddress> forceAlidns(String host, StringBuffer sb) {
        String ip = "";
        try {
            String[] ips = DNSResolver.getInstance().getIpv4ByHostFromCache(host, true);
            if (ips != null && ips.length != 0) {
                Log.d("aliDNS getIpv4ByHostFromCache 缓存不为空");
                ip = ips[0];
            } else {
                Log.d("aliDNS getIpv4ByHostFromCache 缓存为空");
                ip = DNSResolver.getInstance().getIPV4ByHost(host);
            }
        } catch (Exception e) {
            Log.d("aliDNS 未初始化");
        }

        if (!TextUtils.isEmpty(ip)) {
            sb.append("add aliDNS " + ip);
            try {
                return Arrays.asList(InetAddress.getAllByName(ip));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(host + " aliDNS 获取为空");
        }
        return Collections.emptyList();
    }

    /**
     * Every call overwrites the forced flag for this host, so the last caller's choice wins, and
     * the same instance is always returned. For example, with dh_force_alidns cached as "true", a
     * call with forceAlidns false still stores true for the host.
     */
    public static DhHttpDns getInstance(String host, boolean forceAlidns) {
        String parseHost = DHHttpUtils.parseHost(host);
        desHostNameMap.put(host, parseHost);
        hostForceMap.put(parseHost, forceAlidns);
        String string = CacheManager.getString("dh_force_alidns");
        if ("true".equals(string)) {
            Log.d(parseHost + "强制开启alidns");
            hostForceMap.put(parseHost, true);
        }
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DhHttpDns();
                }
            }
        }
        return instance;
    }

    private boolean isHostIP(String host) {
        boolean bool = false;
        try {
            host.replace(".", "");
            bool = true;
        } catch (Exception e) {
        }
        return bool;
    }

    /**
     * Failures of the system resolver are logged and turned into an empty list instead of being
     * thrown, so lookup can go on to the other resolver.
     */
    private List<InetAddress> useSystemDns(String host, StringBuffer sb) {
        List<InetAddress> list = new ArrayList<>();
        try {
            list = Dns.SYSTEM.lookup(host);
        } catch (Exception e) {
            Log.e(e.toString());
        }
        if (list.size() != 0) {
            sb.append("use system ip ");
        }
        return list;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        StringBuffer sb = new StringBuffer();
        List<InetAddress> list = null;
        if (hostForceMap.containsKey(host) && true == hostForceMap.get(host)) {
            Log.d(host + "当前为强制开启alidns");
            if (initAliDns) {
                list = forceAlidns(host, sb);
            } else {
                list = useSystemDns(host, sb);
            }

        } else {
            Log.d(host + "当前为不开启alidns");
            //默认
            list = useSystemDns(host, sb);
        }
        // The second attempt uses whichever resolver was not tried first. A forced host with
        // initAliDns false gets no second attempt here.
        if (list.size() == 0) {
            if (hostForceMap.containsKey(host) && true == hostForceMap.get(host)) {
                if (initAliDns) {
                    //强制使用alidns, 再走系统解析
                    list = useSystemDns(host, sb);
                }
            } else {
                //默认。强制使用systemdns, 再走alidns解析
                if (initAliDns) {
                    list = forceAlidns(host, sb);
                }
            }
            if (list.size() == 0) {
                if (initAliDns) {
                    DHLogger.e("000000::SDK_CLIENT_HTTP_DNS", "401", DHLogJson.Json().log(host + ", 系统+ali均解析失败").toJson());
                } else {
                    DHLogger.e("000000::SDK_CLIENT_HTTP_DNS", "401", DHLogJson.Json().log(host + ", 系统解析失败").toJson());
                }
                // Dns.SYSTEM.lookup either returns addresses or throws UnknownHostException out to
                // OkHttp.
                return Dns.SYSTEM.lookup(host);
            }
        }
        sb.append(",[");
        for (InetAddress address : list) {
            Log.d(address.getHostAddress());
            sb.append(address.getHostAddress() + ",");
        }
        String log = sb.toString().substring(0, sb.length() - 1) + "]";
        DHLogger.d("000000::SDK_CLIENT_HTTP_DNS", "401", DHLogJson.Json().log(host + ", " + log).toJson());
        return list;
    }


}
