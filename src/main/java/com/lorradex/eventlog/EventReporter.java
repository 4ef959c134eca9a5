/*
 * Passes SDK events to an externally supplied sink function, and takes commands back through the
 * same SparseArray-based Function interface. The static report methods build a SparseArray with
 * AdEventBuilder, using an action code plus payload keys, and hand it to the shared static sink.
 * Nothing is sent while sink is null. Setting a sink also routes plugin events into
 * reportEventCode with code 1. Arrays coming the other way reach apply on the singleton, which
 * decodes them into a PluginValueSet and, for action 10003, writes remote settings into the shared
 * AppContext settings object.
 */
package com.lorradex.eventlog;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.app.AppContext;
import com.lorradex.event.AdEventBuilder;
import com.lorradex.tracker.ActivityTracker;
import com.app.storage.PluginManager;
import com.lorradex.values.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.Map;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

@Keep({0,1,1641,5})
public class EventReporter implements Function<SparseArray<Object>, Object> {

    // Assigning this field directly, instead of through setSink, skips the plugin listener
    // registration.
    public static Function<SparseArray<Object>, Object> sink;

    @Override
    public Object apply(SparseArray<Object> values) {
        // Lets the sink side push commands into the singleton; the result is always null.
        return handleCommand(values);
    }

    // The only instance lives in Holder and is created when Holder is first initialised, which
    // happens on the first getInstance call.
    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return Holder.getInstance();
    }

    // A non-null sink also enables PluginManager and registers a plugin listener. Each such call
    // registers a fresh listener object, so this is meant to be set once.
    public static void setSink(Function<SparseArray<Object>, Object> value) {
        sink = value;
        registerPluginListener();
    }

    // Returns at once for a null sink, so setSink(null) only clears the field and leaves any
    // listeners registered earlier in place.
    private static void registerPluginListener() {
        if (sink == null) {
            return;
        }
        PluginManager.getInstance().setEnabled(true);
        PluginManager.getInstance().addListener(new PluginManager.PluginListener() {
            @Override
            public void onPluginEvent(int eventType, Map<String, Object> data) {
                // The plugin map is copied key by key into JSON and sent as code 1, and eventType
                // is not used. If any put throws, the whole event is dropped.
                if (data == null) return;
                try {
                    JSONObject json = new JSONObject();
                    for (String key : data.keySet()) {
                        json.put(key, data.get(key));
                    }
                    reportEventCode(1, json);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    // Events are dropped silently when there is no sink or when ActivityTracker reports inactive.
    // The payload goes under key 20001 with action 10001.
    public static void reportEvent(String eventName, JSONObject extra) {
        if (sink == null) {
            return;
        }
        if (!ActivityTracker.getInstance().isActive()) {
            return;
        }
        JSONObject data = buildEventPayload(eventName, extra);
        AdEventBuilder builder = AdEventBuilder.create();
        builder.action(10001).returnType(Void.class);
        builder.put(20001, data);
        sink.apply(builder.build());
    }

    // Picks one of two payload shapes. If extra has all of log_extra, value and category, the
    // result is {"event": name, "params": {...}}; otherwise it is {"type": name, ...}. Only the
    // listed keys are copied. For example, {"category":"c","value":1,"log_extra":"x","foo":2}
    // becomes {"event":name,"params":{"category":"c","value":1,"log_extra":"x"}}. A null extra
    // gives an empty object, so the event name is lost.
    private static JSONObject buildEventPayload(String eventName, JSONObject extra) {
        if (extra == null) return new JSONObject();
        try {
            JSONObject result = new JSONObject();
            boolean isAdEvent = extra.has("log_extra") && extra.has("value") && extra.has("category");
            if (isAdEvent) {
                result.putOpt("event", eventName);
                // result was just created, so params is always built fresh here.
                JSONObject params = result.optJSONObject("params");
                if (params == null) {
                    params = new JSONObject();
                    result.putOpt("params", params);
                }
                copyField(extra, params, "tag");
                copyField(extra, params, "category");
                copyField(extra, params, "log_extra");
                copyField(extra, params, "value");
                copyField(extra, params, "ext_value");
                copyField(extra, params, "show_time");
                copyField(extra, params, "ttdsp_price");
                copyField(extra, params, "is_ad_event");
                copyField(extra, params, "ad_extra_data");
            } else {
                result.putOpt("type", eventName);
                copyField(extra, result, "os_api");
                copyField(extra, result, "ad_sdk_version");
                copyField(extra, result, "app_version");
                copyField(extra, result, "timestamp");
                copyField(extra, result, "appid");
                copyField(extra, result, "is_plugin");
                copyField(extra, result, "conn_type");
                copyField(extra, result, "device_info");
                copyField(extra, result, "event_extra");
            }
            return result;
        } catch (Throwable ignored) {
            // On any failure the caller gets the unfiltered extra in place of the reshaped
            // payload.
            return extra;
        }
    }

    // Absent keys and JSON null values are skipped, so dst never gets a NULL entry. A
    // JSONException drops only that one field.
    private static void copyField(JSONObject src, JSONObject dst, String key) {
        if (src == null || dst == null) return;
        Object value = src.opt(key);
        if (value == null || value == JSONObject.NULL) return;
        try {
            dst.putOpt(key, value);
        } catch (JSONException ignored) {
        }
    }

    // Sent with action 10005, with the code under key 20004 and the data under key 20005. Unlike
    // reportEvent, it does not check ActivityTracker.
    public static void reportEventCode(int code, JSONObject data) {
        if (sink == null) {
            return;
        }
        AdEventBuilder builder = AdEventBuilder.create();
        builder.action(10005).returnType(Void.class);
        builder.put(20004, code);
        builder.put(20005, data);
        sink.apply(builder.build());
    }

    // Each entry is stored in the shared settings JSON under the key plus a suffix, so
    // "timeout"->"30" becomes "timeout_qa_modify_setting":"30". Existing keys are overwritten, and
    // with Android's JSONObject a null value removes the mapping.
    private void applyRemoteSettings(Map<String, String> data) {
        JSONObject sp = AppContext.getInstance().settings;
        if (data == null || sp == null) return;
        for (Map.Entry<String, String> it : data.entrySet()) {
            String key = it.getKey();
            String value = it.getValue();
            String saveKey = key + "_qa_modify_setting";
            try {
                sp.put(saveKey, value);
            } catch (JSONException ignored) {
            }
        }
    }

    // The action is read from key -99999987. Only 10003 is handled, taking its map from key 20003;
    // every other action is ignored.
    public Object handleCommand(SparseArray<Object> objects) {
        PluginValueSet valueSet = ValueSetBuilder.create(objects).build();
        int action = valueSet.intValue(-99999987);
        switch (action) {
            case 10003:
                applyRemoteSettings(valueSet.objectValue(20003, Map.class));
                break;
            default:
                break;
        }
        return null;
    }

    // The JVM's class initialisation gives one lazily created instance without explicit locking.
    @Keep({0,1,1641,138})
    private static class Holder {
        public static final EventReporter instance = new EventReporter();

        public static EventReporter getInstance() {
            return instance;
        }
    }
}
