package com.dh.platform.channel.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析网页跳转的 url：URLRequest 取查询串的键值（键小写不变），UrlPage 取 ? 之前的部分。
 */
public class ParseURLUtils {

    /** url 中 ? 之前的页面部分 */
    public static String UrlPage(String url) {
        if (url == null) {
            return null;
        }
        String[] parts = url.trim().split("[?]");
        return parts.length > 0 ? parts[0] : url;
    }

    /** url 查询串中的参数；没有查询串时为空表 */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return map;
        }
        String query = url.substring(index + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("[&]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                map.put(pair, "");
            }
        }
        return map;
    }
}
