// Stand-in for the analytics SDK (AppLog, not served): keeps the ids (registered with the configured
// register uri, else made on the device and kept), passes events through the event handler, queues
// them and sends them as one batch to the first send uri on flush, and as they come once started
// (InitConfig.autoStart).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.event.EventBasicData;
import com.bytedance.applog.event.EventPolicy;
import com.bytedance.applog.event.IEventHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppLogInstance implements IAppLogInstance {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final List<IDataObserver> observers = new CopyOnWriteArrayList<>();
    private final List<ISessionObserver> sessionHooks = new CopyOnWriteArrayList<>();
    private final List<JSONObject> pending = new ArrayList<>();
    private final Map<String, Object> headerInfo = new HashMap<>();
    private final String sessionId = UUID.randomUUID().toString();
    private Context context;
    private InitConfig config;
    private IActiveCustomParamsCallback activeCustomParams;
    private IEventHandler eventHandler;
    private volatile String did = "";
    private volatile String iid = "";
    private volatile String ssid = "";
    private String clientUdid = "";
    private String userUniqueId = "";
    private String userId = "";
    private String abVersion = "";
    private String userAgent = "";
    private boolean encryptAndCompress = true;

    @Override
    public void init(Context context, InitConfig config, Activity activity) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        AppLog.register(this);
        final SharedPreferences sp = this.context.getSharedPreferences("applog_" + config.getAid(), Context.MODE_PRIVATE);
        clientUdid = sp.getString("client_udid", "");
        if (clientUdid.isEmpty()) {
            clientUdid = UUID.randomUUID().toString();
            sp.edit().putString("client_udid", clientUdid).apply();
        }
        did = sp.getString("device_id", "");
        iid = sp.getString("install_id", "");
        ssid = sp.getString("ssid", "");
        for (ISessionObserver hook : sessionHooks) {
            hook.onSessionStart(System.currentTimeMillis(), sessionId);
        }
        if (!did.isEmpty()) {
            notifyIdLoaded();
            return;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                register(sp);
                notifyIdLoaded();
            }
        });
    }

    private void register(SharedPreferences sp) {
        UriConfig uris = config.getUriConfig();
        if (config.getNetworkClient() != null && uris != null && uris.getRegisterUri() != null) {
            try {
                JSONObject header = new JSONObject();
                header.put("aid", config.getAid());
                header.put("channel", config.getChannel());
                header.put("clientudid", clientUdid);
                if (activeCustomParams != null && activeCustomParams.getActiveCustomParams() != null) {
                    for (Map.Entry<String, String> e : activeCustomParams.getActiveCustomParams().entrySet()) {
                        header.put(e.getKey(), e.getValue());
                    }
                }
                JSONObject body = new JSONObject().put("header", header);
                String resp = config.getNetworkClient().post(uris.getRegisterUri(),
                        body.toString().getBytes(StandardCharsets.UTF_8), jsonHeaders());
                JSONObject json = new JSONObject(resp);
                did = json.optString("device_id", "");
                iid = json.optString("install_id", "");
                ssid = json.optString("ssid", "");
            } catch (Exception ignored) {
            }
        }
        if (did.isEmpty()) {
            // no register service reached: the device keeps an id of its own
            did = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            iid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        }
        sp.edit().putString("device_id", did).putString("install_id", iid).putString("ssid", ssid).apply();
    }

    private void notifyIdLoaded() {
        for (IDataObserver observer : observers) {
            observer.onIdLoaded(did, iid, ssid);
        }
    }

    private static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    @Override
    public InitConfig getInitConfig() { return config; }

    @Override
    public void setActiveCustomParams(IActiveCustomParamsCallback callback) { activeCustomParams = callback; }

    @Override
    public String getDid() { return did; }

    @Override
    public String getIid() { return iid; }

    @Override
    public String getSsid() { return ssid; }

    @Override
    public String getAppId() { return config == null ? "" : config.getAid(); }

    @Override
    public String getUdid() { return ""; }

    @Override
    public String getClientUdid() { return clientUdid; }

    @Override
    public String getOpenUdid() { return ""; }

    @Override
    public void setUserUniqueID(String id) { userUniqueId = id == null ? "" : id; }

    @Override
    public String getUserUniqueID() { return userUniqueId; }

    @Override
    public void setUserID(long id) { userId = String.valueOf(id); }

    @Override
    public String getUserID() { return userId; }

    @Override
    public void setExternalAbVersion(String version) { abVersion = version; }

    @Override
    public void setEncryptAndCompress(boolean encryptAndCompress) { this.encryptAndCompress = encryptAndCompress; }

    @Override
    public boolean getEncryptAndCompress() { return encryptAndCompress; }

    @Override
    public synchronized void setHeaderInfo(HashMap<String, Object> custom) {
        headerInfo.clear();
        if (custom != null) {
            headerInfo.putAll(custom);
        }
    }

    public synchronized Map<String, Object> getHeaderInfo() {
        return new HashMap<>(headerInfo);
    }

    private Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", did);
        params.put("iid", iid);
        params.put("aid", getAppId());
        params.put("channel", config == null ? "" : config.getChannel());
        params.put("device_platform", "android");
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        if (!abVersion.isEmpty()) {
            params.put("ab_version", abVersion);
        }
        return params;
    }

    @Override
    public String addNetCommonParams(Context context, String url, boolean isApi, Level level) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : commonParams().entrySet()) {
            if (uri.getQueryParameter(e.getKey()) == null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    public void putCommonParams(Context context, Map<String, String> params, boolean isApi, Level level) {
        for (Map.Entry<String, String> e : commonParams().entrySet()) {
            if (!params.containsKey(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void onEventV3(String event) { onEventV3(event, null, 0); }

    @Override
    public void onEventV3(String event, JSONObject params) { onEventV3(event, params, 0); }

    @Override
    public void onEventV3(String event, JSONObject params, int eventType) {
        JSONObject p = params == null ? new JSONObject() : params;
        long now = System.currentTimeMillis();
        IEventHandler handler = eventHandler;
        if (handler != null
                && handler.onReceive(eventType, event, p, new EventBasicData(now, sessionId, userUniqueId)) == EventPolicy.DENY) {
            return;
        }
        try {
            JSONObject item = new JSONObject();
            item.put("event", event);
            item.put("params", p.toString());
            item.put("local_time_ms", now);
            item.put("session_id", sessionId);
            item.put("user_unique_id", userUniqueId);
            synchronized (pending) {
                pending.add(item);
            }
        } catch (Exception ignored) {
        }
        // started automatically (InitConfig.autoStart): events go out as they come, not only on flush
        if (config != null && config.isAutoStart()) {
            flush();
        }
    }

    /** Events not yet sent, oldest first. */
    public List<JSONObject> getPendingEvents() {
        synchronized (pending) {
            return new ArrayList<>(pending);
        }
    }

    @Override
    public void flush() {
        if (config == null || config.getNetworkClient() == null
                || config.getUriConfig() == null || config.getUriConfig().getSendUris() == null
                || config.getUriConfig().getSendUris().length == 0) {
            return;
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // taken on the one worker, so two flushes never send the same events
                final List<JSONObject> batch;
                synchronized (pending) {
                    batch = new ArrayList<>(pending);
                }
                if (batch.isEmpty()) {
                    return;
                }
                try {
                    // the header info set by the caller goes under "custom", beside the device's own ids
                    JSONObject header = new JSONObject(commonParams()).put("custom", new JSONObject(getHeaderInfo()));
                    JSONObject body = new JSONObject().put("header", header).put("event_v3", new JSONArray(batch));
                    config.getNetworkClient().post(config.getUriConfig().getSendUris()[0],
                            body.toString().getBytes(StandardCharsets.UTF_8), jsonHeaders());
                    synchronized (pending) {
                        pending.removeAll(batch);
                    }
                    for (ISessionObserver hook : sessionHooks) {
                        hook.onSessionBatchEvent(System.currentTimeMillis(), sessionId, body);
                    }
                } catch (Exception ignored) {
                    // kept for the next flush
                }
            }
        });
    }

    @Override
    public void setUserAgent(String ua) { userAgent = ua; }

    @Override
    public void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    @Override
    public void addSessionHook(ISessionObserver hook) {
        sessionHooks.add(hook);
    }

    @Override
    public void setEventHandler(IEventHandler handler) { eventHandler = handler; }
}
