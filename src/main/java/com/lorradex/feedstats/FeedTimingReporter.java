/*
 * Measures how long feed videos play and how long landing pages stay open, keyed by request ID,
 * and reports each finished span as an event. The public entry points onFeedEvent and
 * onLandingEvent filter event names, then post work to the worker handler. There, dispatchEvent
 * starts, pauses, resumes or ends a SessionTimer held in playTimers or landingTimers. Ending a
 * span removes its timer and, unless the timer is paused, passes its duration to reportDuration.
 * startTime, refreshed by foreground callbacks, is shared by every duration computation.
 */
package com.lorradex.feedstats;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.app.AppContext;
import com.lorradex.logging.ErrorLogger;
import com.lorradex.report.EventSender;
import com.lorradex.scene.SceneResolver;
import com.lorradex.state.listener.FeatureListener;
import com.lorradex.tracker.ActivityTracker;
import com.lorradex.usage.SessionTimer;
import com.lorradex.worker.WorkerHandlerProvider;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 视频播放与落地页停留时长的埋点工具。
 * <p>
 * 按请求 ID 累计各段时长，结束时交给 {@link com.lorradex.report.EventSender#send} 上报。
 */
@Keep(codes = {0, 1, 2058, 19})
public class FeedTimingReporter implements FeatureListener {

    // Lazily created singleton, declared volatile so the double-checked locking in getInstance
    // publishes a fully constructed object.
    public static volatile FeedTimingReporter instance;
    // Elapsed-realtime timestamp of the last foreground entry. It stays 0 until onForeground
    // passes its background check, and it is handed to every activeDuration call.
    public long startTime;
    // Video timers by resolved request ID; an entry lives from play_start until feed_over or
    // feed_break removes it.
    public final HashMap<String, SessionTimer> playTimers = new HashMap<>();
    // Same keying and lifetime as playTimers, but for landing-page spans, from landingStart until
    // landingFinish.
    public final HashMap<String, SessionTimer> landingTimers = new HashMap<>();

    private FeedTimingReporter() {
        // Registering here means the singleton receives onForeground as soon as getInstance first
        // creates it.
        ActivityTracker.getInstance().getLifecycle().addListener(this);
    }

    public static FeedTimingReporter getInstance() {
        if (instance == null) {
            synchronized (FeedTimingReporter.class) {
                // The second check inside the lock stops two racing threads from each constructing
                // an instance and registering a second listener.
                if (instance == null) {
                    instance = new FeedTimingReporter();
                }
            }
        }
        return instance;
    }

    @Override
    public void onForeground() {
        // Skips the update while the tracker still reports background, leaving the previous
        // startTime in place.
        if (ActivityTracker.getInstance().isBackground()) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
    }

    // requestId only gates entry; the ID actually used comes from reqId or, when that is empty,
    // from payload or adInfo.
    public void onFeedEvent(final String event, String requestId,
                            final String reqId, final JSONObject payload,
                            final String adInfo) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(requestId)) {
            return;
        }
        if (!AppContext.getConfig().isEnabled()) {
            return;
        }
        // Only these five video actions continue; any other name returns before work is posted.
        switch (event) {
            case "play_start":
            case "feed_pause":
            case "feed_continue":
            case "feed_over":
            case "feed_break":
                break;
            default:
                return;
        }
        // With no worker handler the event is dropped rather than processed on the caller's
        // thread.
        if (WorkerHandlerProvider.getHandler() == null) {
            return;
        }
        WorkerHandlerProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    int placement = 0;
                    String resolvedReqId = reqId;
                    // 未传入请求 ID 时，从广告信息中补取
                    if (payload != null) {
                        if (TextUtils.isEmpty(resolvedReqId)) {
                            resolvedReqId = payload.optString("req_id");
                        }
                        placement = payload.optInt("ad_slot_type", 0);
                    } else if (adInfo != null) {
                        // Reached only when payload is null, so a non-null payload lacking req_id
                        // leaves the ID empty even if adInfo holds one.
                        JSONObject adInfoJson = new JSONObject(adInfo);
                        if (TextUtils.isEmpty(resolvedReqId)) {
                            resolvedReqId = adInfoJson.optString("req_id");
                        }
                        placement = adInfoJson.optInt("ad_slot_type", 0);
                    }
                    // A missing ID or an ad_slot_type of 0, which is also the default when the key
                    // is absent, drops the event; for example, a payload without ad_slot_type
                    // gives placement 0 and nothing is dispatched.
                    if (!TextUtils.isEmpty(resolvedReqId) && placement != 0) {
                        FeedTimingReporter.this.dispatchEvent(event, resolvedReqId, placement);
                    }
                } catch (Exception e) {
                    // Malformed adInfo JSON or any other failure in this runnable is logged here
                    // instead of escaping on the worker thread.
                    ErrorLogger.report("s_feature_data_v2", null, e);
                }
            }
        });
    }

    public void onLandingEvent(final String event, final MaterialMeta adUnit) {
        // The four landing actions are accepted here, and like the video actions they all end up
        // in dispatchEvent.
        if (!"landingStart".equals(event) && !"landingFinish".equals(event)
                && !"landingContinue".equals(event) && !"landingPause".equals(event)) {
            return;
        }
        if (adUnit == null) {
            return;
        }
        if (WorkerHandlerProvider.getHandler() == null) {
            return;
        }
        WorkerHandlerProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // adUnit was already checked before posting; here the material ID decides whether
                // the event counts.
                if (adUnit == null || TextUtils.isEmpty(adUnit.getMaterialId())) {
                    return;
                }
                // Unlike the video path, the slot is not checked for 0 before dispatching.
                int slot = SceneResolver.getSceneId(adUnit);
                FeedTimingReporter.this.dispatchEvent(event, adUnit.getReqId(), slot);
            }
        });
    }

    // Both entry points call this from runnables posted to the worker handler, so within this
    // class map updates follow that handler's queue order.
    private void dispatchEvent(String action, String requestId, int adSlotType) {
        switch (action) {
            case "feed_pause":
                if (!TextUtils.isEmpty(requestId)) {
                    SessionTimer timer = playTimers.get(requestId);
                    if (timer != null) {
                        timer.pauseAt(SystemClock.elapsedRealtime());
                    }
                }
                break;
            case "feed_continue":
                if (!TextUtils.isEmpty(requestId)) {
                    SessionTimer timer = playTimers.get(requestId);
                    if (timer != null) {
                        timer.resume(SystemClock.elapsedRealtime());
                    }
                }
                break;
            case "feed_over":
            case "feed_break":
                if (!TextUtils.isEmpty(requestId)) {
                    // The timer is removed before the state check, so a span that ends while
                    // paused is discarded without a report: play_start, feed_pause, feed_over
                    // removes the entry and sends nothing.
                    SessionTimer timer = playTimers.remove(requestId);
                    if (timer != null && timer.getState() != SessionTimer.STATE_PAUSED) {
                        timer.stopAt(SystemClock.elapsedRealtime());
                        // The duration comes from the timer given startTime and the current time,
                        // read after stopAt has been applied.
                        reportDuration("video_play_end", timer.activeDuration(startTime, SystemClock.elapsedRealtime()),
                                requestId, adSlotType);
                    }
                }
                break;
            case "play_start":
                if (!TextUtils.isEmpty(requestId)) {
                    SessionTimer timer = playTimers.get(requestId);
                    // A repeated play_start for the same ID reuses the existing timer and calls
                    // start on it again.
                    if (timer == null) {
                        timer = new SessionTimer();
                        playTimers.put(requestId, timer);
                    }
                    timer.start(SystemClock.elapsedRealtime());
                }
                break;
            case "landingStart":
                if (!TextUtils.isEmpty(requestId)) {
                    SessionTimer timer = landingTimers.get(requestId);
                    if (timer == null) {
                        timer = new SessionTimer();
                        landingTimers.put(requestId, timer);
                    }
                    timer.start(SystemClock.elapsedRealtime());
                }
                break;
            case "landingFinish":
                if (!TextUtils.isEmpty(requestId)) {
                    // Same remove-then-check rule as feed_over: a landing span still paused at
                    // finish is dropped unreported.
                    SessionTimer timer = landingTimers.remove(requestId);
                    if (timer != null && timer.getState() != SessionTimer.STATE_PAUSED) {
                        timer.stopAt(SystemClock.elapsedRealtime());
                        reportDuration("landing_finish", timer.activeDuration(startTime, SystemClock.elapsedRealtime()),
                                requestId, adSlotType);
                    }
                }
                break;
            case "landingContinue":
                if (!TextUtils.isEmpty(requestId)) {
                    SessionTimer timer = landingTimers.get(requestId);
                    if (timer != null) {
                        timer.resume(SystemClock.elapsedRealtime());
                    }
                }
                break;
            case "landingPause":
                if (!TextUtils.isEmpty(requestId)) {
                    SessionTimer timer = landingTimers.get(requestId);
                    if (timer != null) {
                        timer.pauseAt(SystemClock.elapsedRealtime());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void reportDuration(String event, long duration, String requestId, int adSlotType) {
        try {
            // Builds {"duration": d, "ad_info": {"req_id": id, "ad_slot_type": slot}}; for
            // example, duration 4200 for slot 3 sends duration 4200 with ad_slot_type 3.
            JSONObject params = new JSONObject();
            params.putOpt("duration", duration);
            JSONObject adInfo = new JSONObject();
            adInfo.putOpt("req_id", requestId);
            adInfo.putOpt("ad_slot_type", adSlotType);
            params.putOpt("ad_info", adInfo);
            EventSender.send(event, params);
        } catch (Throwable t) {
            // Catching Throwable keeps a failing send from escaping back into dispatchEvent on the
            // worker thread.
            ErrorLogger.report("s_feature_data_v2", null, t);
        }
    }

    // The remaining lifecycle callbacks do nothing; only onForeground affects timing.
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
}
