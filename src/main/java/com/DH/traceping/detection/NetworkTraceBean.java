package com.dh.traceping.detection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一次 http 检测的记录：url、dns 解析结果、状态码、耗时，以及各事件的时间点。
 */
public class NetworkTraceBean {

    public static final String CALL_START = "callStart";
    public static final String CALL_END = "callEnd";

    private final Map<String, Long> networkEventsMap = new ConcurrentHashMap<>();
    private String url;
    private String dns;
    private int code;
    private long time;
    private boolean useAliDns;

    public Map<String, Long> getNetworkEventsMap() { return networkEventsMap; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDns() { return dns; }
    public void setDns(String dns) { this.dns = dns; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public boolean isUseAliDns() { return useAliDns; }
    public void setUseAliDns(boolean useAliDns) { this.useAliDns = useAliDns; }
}
