/*
 * Collects the device's routable IPv6 addresses, grouped by network interface name, and keeps them
 * in a process-wide cache with a configurable lifetime. getIpv6Addresses returns unexpired cache
 * entries as unmodifiable copies, and otherwise rebuilds the map under lock through
 * queryIpv6Addresses. refreshIpv6Addresses rebuilds the map every time, and clearCache drops it.
 * The cached map, its timestamp and the lifetime are shared static volatile fields, and every
 * write to the map and the timestamp happens while holding lock.
 */
package com.sigmob.sdk.base.utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IpUtil {

    private static final String logTag = "IpUtil";
    /**
     * Guards rebuilding and clearing of the cache so that only one thread queries the interfaces
     * at a time; reads outside it rely on the volatile fields.
     */
    private static final Object lock = new Object();
    private static volatile Map<String, List<String>> ipv6Cache;
    /**
     * Cache lifetime in seconds; the default of 0 makes getIpv6Addresses skip both the expiry
     * check and querying.
     */
    private static volatile long cacheSeconds = 0;
    /**
     * Wall-clock millis of the last rebuild, 0 when nothing is cached.
     */
    private static volatile long cacheTime = 0;

    private IpUtil() {
        // 私有构造函数，防止实例化
    }

    /**
     * 获取所有IPv6地址
     *
     * @return 所有IPv6地址
     */
    public static Map<String, List<String>> getIpv6Addresses() {
        // 缓存秒数小于等于0时，直接返回缓存值
        if (cacheSeconds <= 0) {
            // Returned as stored, not copied: it is null until refreshIpv6Addresses has run, and
            // the caller gets the live cached map.
            return ipv6Cache;
        }

        // 尝试使用缓存
        if (isCacheValid()) {
            LogUtil.debug(logTag, "使用 ipv6 缓存");
            return copyCache();
        }

        synchronized (lock) {
            // 双重检查：可能在等待锁时其他线程已经更新了缓存
            if (isCacheValid()) {
                LogUtil.debug(logTag, "使用 ipv6 缓存");
                return copyCache();
            }

            // 重新获取IPv6地址
            Map<String, List<String>> freshAddresses = queryIpv6Addresses();

            // 更新缓存
            ipv6Cache = freshAddresses;
            cacheTime = System.currentTimeMillis();

            LogUtil.debug(logTag, "重新获取 ipv6 并缓存: " + freshAddresses);

            // Returns the same mutable map that is now held as the cache, unlike the copies handed
            // out on cache hits.
            return freshAddresses;
        }
    }

    /**
     * 设置缓存时间（单位：秒）
     * 小于等于0时，获取地址直接返回当前缓存值
     *
     * @param seconds 缓存时间（秒）
     */
    public static void setCacheSeconds(long seconds) {
        if (cacheSeconds == seconds) {
            return; // 值没有变化，无需操作
        }
        // Takes effect on the next lookup: an existing cache is judged against the new lifetime,
        // so shrinking it can expire the cache at once.
        cacheSeconds = seconds;
    }

    /**
     * 获取当前缓存时间设置
     *
     * @return 缓存时间（秒）
     */
    public static long getCacheSeconds() {
        return cacheSeconds;
    }

    /**
     * 获取缓存时间戳
     *
     * @return 缓存时间戳（毫秒），返回0表示未缓存
     */
    public static long getCacheTime() {
        return cacheTime;
    }

    /**
     * 强制刷新缓存
     *
     * @return 新获取的IPv6地址
     */
    public static Map<String, List<String>> refreshIpv6Addresses() {
        synchronized (lock) {
            Map<String, List<String>> freshAddresses = queryIpv6Addresses();

            ipv6Cache = freshAddresses;
            // Stored regardless of cacheSeconds, so this also fills the cache that the
            // cacheSeconds <= 0 path returns.
            cacheTime = System.currentTimeMillis();

            return freshAddresses;
        }
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        synchronized (lock) {
            ipv6Cache = null;
            // Zeroing the time along with the map keeps getCacheTime reporting 0 for not cached.
            cacheTime = 0;
        }
    }

    /**
     * 判断是否有可用缓存
     *
     * @return true表示有缓存数据，false表示无缓存
     */
    public static boolean hasCache() {
        // Unlike isCacheValid, this treats an empty map as no cache and ignores expiry.
        return ipv6Cache != null && !ipv6Cache.isEmpty();
    }

    /**
     * 检查缓存是否有效
     *
     * @return true表示缓存有效
     */
    private static boolean isCacheValid() {
        // 缓存不存在，需要重新获取
        if (ipv6Cache == null) {
            return false;
        }

        // 检查缓存是否在有效期内
        long currentTime = System.currentTimeMillis();
        long cacheAgeMs = currentTime - cacheTime;
        long cacheSecondsMs = cacheSeconds * 1000;

        // Example: cacheSeconds 30 gives 30000 ms, so a map stored 12000 ms ago is valid and one
        // stored 30000 ms ago or more is not. An empty map still counts as valid.
        return cacheAgeMs < cacheSecondsMs;
    }

    /**
     * 复制缓存内容，返回不可变的Map副本
     *
     * @return 缓存的副本
     */
    private static Map<String, List<String>> copyCache() {
        if (ipv6Cache == null) {
            return Collections.emptyMap();
        }

        // Copies one level deep, so callers can modify neither the cache map nor its per-interface
        // lists.
        Map<String, List<String>> copy = new HashMap<>();

        for (Map.Entry<String, List<String>> entry : ipv6Cache.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();

            // 创建List的副本
            List<String> valueCopy = new ArrayList<>(value);

            // 使用Collections确保列表不可修改
            copy.put(key, Collections.unmodifiableList(valueCopy));
        }

        // 返回不可修改的Map
        return Collections.unmodifiableMap(copy);
    }

    /**
     * 查询系统中所有可用的IPv6地址
     *
     * @return 所有IPv6地址
     */
    private static Map<String, List<String>> queryIpv6Addresses() {
        Map<String, List<String>> ipv6Map = new HashMap<>();
        Enumeration<NetworkInterface> networkInterfaces;

        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            LogUtil.error(logTag, "Failed to get network interfaces: " + e.getMessage());
            // A failure to enumerate yields an empty map, which the callers then cache like a real
            // result.
            return ipv6Map;
        }

        if (networkInterfaces == null) {
            return ipv6Map;
        }

        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();

            // 检查接口状态
            boolean isUp = false;
            try {
                // If the state can't be read, isUp stays false and the interface is skipped.
                isUp = networkInterface.isUp();
            } catch (SocketException e) {
                LogUtil.error(logTag, "Failed to check network interface status: " + e.getMessage());
            }

            // 检查接口是否启用且不是虚拟接口
            if (!isUp || networkInterface.isVirtual()) {
                continue;
            }

            // 获取接口的所有IP地址
            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
            if (addresses == null) {
                continue;
            }

            // 收集该接口的所有有效IPv6地址
            List<String> validIpv6Addresses = new ArrayList<>();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (!(address instanceof Inet6Address)) {
                    continue;
                }

                // Drops wildcard, link-local (fe80::/10) and loopback addresses, leaving only
                // addresses usable beyond the local link.
                if (address.isAnyLocalAddress() || address.isLinkLocalAddress() || address.isLoopbackAddress()) {
                    continue;
                }

                // 跳过空地址
                String hostAddress = address.getHostAddress();
                if (StringUtil.isEmpty(hostAddress)) {
                    continue;
                }

                // 处理地址中可能包含的作用域标识符
                int index = hostAddress.indexOf('%');
                // Strips a scope suffix, e.g. "2001:db8::1%wlan0" becomes "2001:db8::1"; a '%' at
                // index 0 leaves the text unchanged.
                String normalizedAddress = (index > 0) ? hostAddress.substring(0, index) : hostAddress;

                validIpv6Addresses.add(normalizedAddress);

            }

            // 获取接口名称
            String interfaceName = networkInterface.getName();
            // Interfaces without a name or without any kept address are left out, so every list in
            // the result is non-empty.
            if (StringUtil.isEmpty(interfaceName) || validIpv6Addresses.isEmpty()) {
                continue;
            }

            ipv6Map.put(interfaceName, validIpv6Addresses);
        }

        return ipv6Map;
    }
}
