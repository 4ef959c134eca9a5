package com.dh.platform.utils;

import com.dh.logsdk.log.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按流程（登录、支付）标记日志：begin 记下某次流程的开始时间和标题，同一 key 再次 begin 时输出上次流程的耗时。
 */
public class DHLogcat {

    private static final DHLogcat instance = new DHLogcat();

    private final ConcurrentHashMap<String, Long> begins = new ConcurrentHashMap<>();

    public static DHLogcat getInstance() {
        return instance;
    }

    public void begin(String key, String title) {
        if (key == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = begins.put(key, now);
        if (last != null) {
            Log.d(title + key + " again after " + (now - last) + "ms");
        } else {
            Log.d(title + key + " begin");
        }
    }
}
