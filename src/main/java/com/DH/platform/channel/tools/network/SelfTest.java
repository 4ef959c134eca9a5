package com.dh.platform.channel.tools.network;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络自检的各项检测，名字即 networkCheck 配置中的键；每项对一个条目（至少有 host）检测，
 * 结果写入 data（code、result），返回是否正常。
 */
public enum SelfTest {

    /** 域名解析：result 为解析出的地址 */
    DNS {
        @Override
        public boolean test(JSONObject conf, JSONObject data) throws Exception {
            InetAddress[] addresses = InetAddress.getAllByName(host(conf));
            JSONArray list = new JSONArray();
            for (InetAddress address : addresses) {
                list.put(address.getHostAddress());
            }
            data.put("result", list.toString());
            return addresses.length > 0;
        }
    },

    /** http 请求：code 为响应码，2xx/3xx 为正常 */
    HTTP {
        @Override
        public boolean test(JSONObject conf, JSONObject data) throws Exception {
            String host = host(conf);
            String url = conf.optString("url", host.startsWith("http") ? host : "https://" + host);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(conf.optInt("timeout", 5000));
            connection.setReadTimeout(conf.optInt("timeout", 5000));
            try {
                int code = connection.getResponseCode();
                data.put("code", code);
                return code >= 200 && code < 400;
            } finally {
                connection.disconnect();
            }
        }
    },

    /** 可达性：result 为往返耗时 */
    PING {
        @Override
        public boolean test(JSONObject conf, JSONObject data) throws Exception {
            InetAddress address = InetAddress.getByName(host(conf));
            long start = System.currentTimeMillis();
            boolean reachable = address.isReachable(conf.optInt("timeout", 3000));
            data.put("result", address.getHostAddress() + (reachable ? " " + (System.currentTimeMillis() - start) + "ms" : " timeout"));
            return reachable;
        }
    };

    public abstract boolean test(JSONObject conf, JSONObject data) throws Exception;

    private static String host(JSONObject conf) throws Exception {
        return conf.getString("host");
    }
}
