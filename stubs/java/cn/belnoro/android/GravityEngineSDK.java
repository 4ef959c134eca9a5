// Stands for the analytics SDK (cn.belnoro.android.GravityEngineSDK, not served): user initialize,
// events (login, register, logout, pay, auto-tracked app events) and user properties posted to its
// receiver (GEConfig), and the dry-run attribution query.
package cn.belnoro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.belnoro.android.oaid.OaidHelper;
import cn.belnoro.android.utils.GELog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GravityEngineSDK {

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_CRASH, APP_INSTALL, APP_VIEW_SCREEN, APP_CLICK
    }

    /** NORMAL sends events; PAUSE, STOP and SAVE_ONLY send none. */
    public enum GETrackStatus {
        PAUSE, STOP, SAVE_ONLY, NORMAL
    }

    public enum GEDryRunEventEmptyType {
        NO_MEDIA
    }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private static final String PREFS = "com.gravityengine.analyse";
    private static volatile boolean trackLog;

    private final GEConfig config;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<AutoTrackEventType> autoTrack = EnumSet.noneOf(AutoTrackEventType.class);
    private volatile DynamicSuperPropertiesTracker dynamicTracker;
    private volatile GETrackStatus trackStatus = GETrackStatus.NORMAL;
    private volatile String clientId;
    private int startedActivities;

    private GravityEngineSDK(GEConfig config) {
        this.config = config;
        this.clientId = config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("clientId", null);
    }

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        return new GravityEngineSDK(config);
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public void initialize(final String accessToken, final String clientId, final String clientName, final String channel,
                           final InitializeCallback callback, final boolean instant) {
        executor.execute(() -> {
            JSONObject request = new JSONObject();
            try {
                request.put("access_token", accessToken).put("client_id", clientId).put("name", clientName)
                        .put("channel", channel).put("instant", instant).putOpt("oaid", OaidHelper.getOaid())
                        .put("debug", config.mode == GEConfig.ModeEnum.DEBUG);
                JSONObject answer = post("/initialize", request);
                if (answer.optInt("code", -1) != 0) {
                    callback.onFailed(answer.optString("msg", "initialize refused"), request);
                    return;
                }
                this.clientId = clientId;
                config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("clientId", clientId).apply();
                callback.onSuccess(answer, request);
            } catch (Exception e) {
                callback.onFailed(String.valueOf(e), request);
            }
        });
    }

    public void enableAutoTrack(Collection<AutoTrackEventType> types) {
        autoTrack.addAll(types);
        SharedPreferences prefs = config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (autoTrack.contains(AutoTrackEventType.APP_INSTALL) && !prefs.getBoolean("installed", false)) {
            prefs.edit().putBoolean("installed", true).apply();
            track("$AppInstall", null);
        }
        if (config.context instanceof Application) {
            ((Application) config.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityStarted(Activity a) {
                    if (startedActivities++ == 0 && autoTrack.contains(AutoTrackEventType.APP_START)) track("$AppStart", null);
                }

                public void onActivityStopped(Activity a) {
                    if (--startedActivities == 0 && autoTrack.contains(AutoTrackEventType.APP_END)) track("$AppEnd", null);
                }

                public void onActivityResumed(Activity a) {
                    if (autoTrack.contains(AutoTrackEventType.APP_VIEW_SCREEN)) {
                        track("$AppViewScreen", props("$screen_name", a.getClass().getName()));
                    }
                }

                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                }
            });
        }
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        this.dynamicTracker = tracker;
    }

    public void setTrackStatus(GETrackStatus status) {
        this.trackStatus = status;
    }

    public void track(String eventName, JSONObject properties) {
        trackWithId(eventName, properties, UUID.randomUUID().toString());
    }

    private void trackWithId(final String eventName, JSONObject properties, final String traceId) {
        if (trackStatus != GETrackStatus.NORMAL) return;
        final JSONObject event = new JSONObject();
        try {
            JSONObject all = new JSONObject();
            DynamicSuperPropertiesTracker tracker = dynamicTracker;
            JSONObject dynamic = tracker == null ? null : tracker.getDynamicSuperProperties();
            if (dynamic != null) copy(dynamic, all);
            if (properties != null) copy(properties, all);
            event.put("type", "track").put("event", eventName).put("trace_id", traceId).put("client_id", clientId)
                    .put("time", System.currentTimeMillis()).put("properties", all);
        } catch (Exception ignored) {
        }
        send("/track", event);
    }

    public void trackLoginEvent() {
        track("$AppLogin", null);
    }

    public void trackLogoutEvent() {
        track("$AppLogout", null);
    }

    public void trackRegisterEvent() {
        track("$AppRegister", null);
    }

    /** Tracks a payment; returns its trace id (for dryRunEventWithCallback). */
    public String trackPayEvent(int amount, String currencyType, String orderId, String payReason, String payMethod) {
        String traceId = UUID.randomUUID().toString();
        JSONObject p = new JSONObject();
        try {
            p.put("$pay_amount", amount).put("$pay_type", currencyType).put("$order_id", orderId)
                    .put("$pay_reason", payReason).put("$pay_method", payMethod);
        } catch (Exception ignored) {
        }
        trackWithId("$PayEvent", p, traceId);
        return traceId;
    }

    public void bindTAThirdPlatform(String distinctId, String accountId) {
        JSONObject p = new JSONObject();
        try {
            p.put("$ta_distinct_id", distinctId).put("$ta_account_id", accountId);
        } catch (Exception ignored) {
        }
        updateUserInfo(p);
    }

    public void updateUserInfo(JSONObject properties) {
        if (trackStatus != GETrackStatus.NORMAL) return;
        JSONObject event = new JSONObject();
        try {
            event.put("type", "user_set").put("client_id", clientId).put("properties", properties);
        } catch (Exception ignored) {
        }
        send("/track", event);
    }

    /** Asks which ad media the traced event is attributed to. */
    public void dryRunEventWithCallback(final String traceId, final JSONObject params, final DryRunEventCallback callback) {
        executor.execute(() -> {
            try {
                JSONObject answer = post("/dry_run", new JSONObject().put("trace_id", traceId).put("client_id", clientId));
                String media = answer.optString("media");
                String action = answer.optString("action");
                if (media.isEmpty()) {
                    callback.onEmpty(GEDryRunEventEmptyType.NO_MEDIA);
                } else if ("pay".equals(action)) {
                    callback.onTrackPay(media, answer.optInt("amount"), traceId, params);
                } else {
                    callback.onTrackKeyActive(media, traceId, params);
                }
            } catch (Exception e) {
                callback.onFailed(String.valueOf(e));
            }
        });
    }

    private void send(final String path, final JSONObject body) {
        executor.execute(() -> {
            try {
                post(path, body);
            } catch (Exception e) {
                GELog.d("send failed: " + e);
            }
        });
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        if (config.serverUrl == null) throw new IllegalStateException("no " + GEConfig.SERVER_META + " set");
        if (trackLog) GELog.d(path + " " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(config.serverUrl + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Turbo-Access-Token", String.valueOf(config.accessToken));
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        if (conn.getResponseCode() != 200) throw new IllegalStateException("receiver answered " + conn.getResponseCode());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        }
        return new JSONObject(buf.toString("UTF-8"));
    }

    private static JSONObject props(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            to.put(k, from.get(k));
        }
    }
}
