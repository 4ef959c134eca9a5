/*
 * Starts a HarManager flush when config and timing allow, and passes every event HarManager emits
 * on to two sinks. startReporting checks init, sampling, the minimum gap and whether a report is
 * running, stores the scene, registers a single listener, then flushes on a "har" ProxyThread.
 * Each event gets the current scene id, goes to a tracker service from ServiceRegistry as
 * "antispam_handhold", and is then logged as "har_automatic" through ArmorLoader.logEvent. A
 * one-element "probability" array in the tracker's response is passed with a timestamp to
 * SoftDecTool.ua. sceneId is shared, so an event carries the scene of the latest startReporting
 * call.
 */
package com.lorradex.armorguard;

import android.text.TextUtils;

import com.byakv.z.SoftDecTool;
import com.adsdk.annotation.Keep;
import com.adsdk.har.HarConfig;
import com.adsdk.har.HarManager;
import com.lorradex.logging.Tracker;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.app.AppContext;
import com.lorradex.callback.TrackCallback;
import com.adsdk.task.TaskError;
import com.adsdk.task.TaskRequest;
import com.lorradex.concurrent.ProxyThread;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HAR 数据上报器
 *
 */
@Keep({0, 1, 689, 101})
public final class HarReporter {
    // volatile supports the unlocked first check in ensureListener.
    public static volatile HarManager.Listener listener = null;
    public final static AtomicInteger sceneId = new AtomicInteger();

    private HarReporter() {
    }

    public static void startReporting(int matchTypes, final int scene, boolean initAlready) {
        // Nothing happens until the caller reports init done and an app context exists.
        if (!initAlready
                || AppContext.getContext() == null) {
            return;
        }
        if (!shouldReport(matchTypes)) { // 不满足上报条件
            return;
        }
        // Set before the flush starts, so events emitted during it are tagged with this scene.
        HarReporter.sceneId.set(scene);
        // The listener is registered before the flush thread starts, so events from this flush are
        // not missed.
        ensureListener();
        // 在独立线程中执行 flush
        new ProxyThread(new Runnable() {
            @Override
            public void run() {
                HarManager.getInstance().flush();
            }
        }, "har")
                .start();
    }

    private static void ensureListener() {
        if (listener != null) {
            return;
        }
        synchronized (HarReporter.class) {
            if (listener != null) {
                return;
            }
            listener = new HarManager.Listener() {
                @Override
                public void onEvent(JSONObject json) {
                    HarReporter.onEvent(json);
                }
            };
            // Added inside the lock after the second check, so HarManager gets this listener only
            // once per process.
            HarManager.getInstance().addListener(listener);
        }
    }

    // Both sinks get the same JSONObject: the scene is added first, then the tracker call, then
    // the log call.
    public static void onEvent(JSONObject json) {
        // 添加固定字段
        addCommonFields(json);
        // 自动上报
        reportAutomatic(json);

    }

    private static void addCommonFields(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // 场景ID
            json.put("scene", sceneId.get());
        } catch (JSONException ignore) {
        }

        // 反作弊上报
        reportAntispam(json);
    }

    /**
     * 按配置的间隔取样，且距上次上报已超过最短时长时才上报
     */
    private static boolean shouldReport(int matchTypes) {
        // Compared with the last report time using a strict greater-than, so a gap exactly equal
        // to the minimum duration does not pass.
        long current = System.currentTimeMillis();
        boolean enable = HarConfig.getInstance().isEnabled();
        // 按时间间隔
        long setInterval = HarConfig.getInstance().getInterval();
        // Example with interval 3: matchTypes 1, 4 and 7 pass because 0, 3 and 6 are multiples of
        // 3, while 2 and 3 fail; an interval of 0 or less turns reporting off, and matchTypes 0
        // gives -1 % 3 = -1 and fails.
        boolean validInterval = setInterval > 0 && ((matchTypes -1) % setInterval == 0);
        // 周期性
        boolean validDuration = (current - HarManager.getInstance().getLastReportTime()) > HarConfig.getInstance().getMinDuration();
        boolean reporting = HarManager.getInstance().isReporting();
        // All four must hold, and a report already in progress always blocks a new flush.
        return validInterval && validDuration && enable && !reporting;
    }

    // 自动上报
    private static void reportAutomatic(JSONObject json) {
        // An empty object is not logged.
        if (json == null || json.length() == 0) {
            return;
        }
        ArmorLoader.logEvent("har_automatic", json);
    }

    // 反作弊上报
    private static void reportAntispam(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            // A missing service ends the report quietly; a failed cast is caught by the outer
            // catch.
            Tracker tracker = (Tracker) ServiceRegistry.get("pitaya_new");
            if (tracker == null) {
                return;
            }
            tracker.track("antispam_handhold",
                    json,
                    false, -1,
                    new TrackCallback() {
                        @Override
                        public void onResult(String appid, boolean success, long eventId, TaskError err, JSONObject response, TaskRequest req) {
                            if (success && response != null) {
                                try {
                                    // 获取概率
                                    JSONArray resArray = response.optJSONArray("probability");
                                    // The value may come as a JSON array or as its string form,
                                    // for example "[0.8]", which is parsed into an array.
                                    if (resArray == null && !TextUtils.isEmpty(response.optString("probability"))) {
                                        resArray = new JSONArray(response.optString("probability"));
                                    }
                                    // Anything other than exactly one element is ignored.
                                    if (resArray == null
                                            || resArray.length() != 1) {
                                        return;
                                    }

                                    // optDouble gives NaN for a non-numeric entry, and that value
                                    // is passed on unchanged.
                                    double probability = resArray.optDouble(0);
                                    long ts = System.currentTimeMillis();
                                    SoftDecTool.ua(probability, ts);
                                } catch (Throwable ignore) {
                                }
                            } else {
                                // Failures are dropped; err may be null, which gives the text
                                // "null".
                                String ignore = String.valueOf(err);
                            }
                        }
                    });
        } catch (Throwable err) {
            String ignore = String.valueOf(err.getMessage());
        }
    }
}
