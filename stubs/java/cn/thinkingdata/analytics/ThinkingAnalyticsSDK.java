// Stands for the analytics SDK (cn.thinkingdata.analytics.ThinkingAnalyticsSDK, not served): keeps
// tracked events and user properties and posts them to its receiver on flush.
package cn.thinkingdata.analytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ThinkingAnalyticsSDK {

    public final TDConfig mConfig;
    private JSONArray pending = new JSONArray();

    public ThinkingAnalyticsSDK(TDConfig config) {
        this.mConfig = config;
    }

    public void autoTrack(String eventName, JSONObject properties) {
        add("track", eventName, properties, false);
    }

    public void trackWithDebugOnly(String eventName, JSONObject properties) {
        add("track", eventName, properties, true);
    }

    public void user_set(JSONObject properties) {
        add("user_set", null, properties, false);
    }

    private synchronized void add(String type, String eventName, JSONObject properties, boolean debugOnly) {
        try {
            JSONObject event = new JSONObject();
            event.put("#type", type);
            event.putOpt("#event_name", eventName);
            event.put("#time", System.currentTimeMillis());
            event.put("properties", properties == null ? new JSONObject() : properties);
            if (debugOnly) event.put("#debug_only", true);
            pending.put(event);
        } catch (Exception ignored) {
        }
    }

    /** Posts the kept events; they stay kept when the receiver cannot take them. */
    public void flush() {
        JSONArray batch;
        synchronized (this) {
            if (pending.length() == 0) return;
            batch = pending;
            pending = new JSONArray();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mConfig.mServerUrl + "/sync").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(new JSONObject().put("#app_id", mConfig.mToken).put("data", batch).toString().getBytes("UTF-8"));
            }
            if (conn.getResponseCode() != 200) throw new IllegalStateException("receiver answered " + conn.getResponseCode());
        } catch (Exception e) {
            synchronized (this) {
                for (int i = 0; i < pending.length(); i++) batch.put(pending.opt(i));
                pending = batch;
            }
        }
    }
}
