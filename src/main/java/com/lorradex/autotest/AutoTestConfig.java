/*
 * Reads auto-test settings from an extras map: a reusable param string and a host list parsed from
 * a JSON array string.
 */
package com.lorradex.autotest;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 自动化配置抓取类
 * */
@Keep({0, 1, 544, 21})
public class AutoTestConfig {

    // 表示自动测试需要复用的param参数值
    public String param = "";

    // 表示自动测试需要请求的host集合
    public List<String> hosts = new ArrayList<>();

    // Any failure, such as a failed cast or malformed JSON, is swallowed. A missing param key
    // leaves param null, while a null map keeps the empty defaults.
    public AutoTestConfig(Map<String, Object> extra) {
        try {
            param = (String) extra.get("auto_test_param");
            String hostsStr = (String) extra.get("auto_test_hosts");
            // A missing or empty hosts string keeps the empty default list.
            if(TextUtils.isEmpty(hostsStr)) return;
            JSONArray array = new JSONArray(hostsStr);
            hosts = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {
                String host = array.optString(i);
                hosts.add(host);
            }
        } catch (Exception ignore) {
        }
    }

    public String getParam() {
        return param;
    }

    public List<String> getHosts() {
        return hosts;
    }
}
