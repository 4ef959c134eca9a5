// Stands for the APM SDK's SDKMonitor (not served): takes service events, common logs and API records into its queue for upload.
package com.bytedance.framwork.core.apm;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SDKMonitor {
    private final List<JSONObject> queue = new ArrayList<>();

    public synchronized List<JSONObject> getQueue() {
        return new ArrayList<>(queue);
    }

    private synchronized void add(String type, Object... kv) {
        JSONObject o = new JSONObject();
        try {
            o.put("log_type", type);
            for (int i = 0; i + 1 < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        queue.add(o);
    }

    public void monitorService(String serviceName, int status, JSONObject duration, JSONObject category, JSONObject metric, JSONObject extraLog, int sampleType) {
        add("service_monitor", "service", serviceName, "status", status, "duration", duration, "category", category, "metric", metric, "extra", extraLog, "sample_type", sampleType);
    }

    public void monitorCommonLogInternal(String logType, JSONObject logData, JSONObject extra) {
        add(logType, "data", logData, "extra", extra);
    }

    public void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        add("api_error", "duration", duration, "timestamp", sendTime, "uri", url, "ip", ip, "trace_code", traceCode, "status", status, "extra", extra);
    }

    public void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        add("api_all", "duration", duration, "timestamp", sendTime, "uri", url, "ip", ip, "trace_code", traceCode, "status", status, "extra", extra);
    }
}
