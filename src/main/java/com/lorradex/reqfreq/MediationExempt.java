/*
 * Decides whether an ad request is blocked by a frequency rule, and reports the features behind
 * each decision. checkCallFreq is the entry point. It resolves whether a normal or a special
 * frequency rule applies. It then either decides at once, using a strategy run locally or one
 * taken from a DSL store, or, when the Pitaya switch is on, returns an ExemptTask whose onResult
 * decides after an asynchronous prediction arrives. Both paths share the static once-only log
 * locks, the exemptCount counter and the instance's request counter. Exploration draws hash an id
 * with the configured salt into a bucket from 0 to 9999 and compare it with a rate scaled to the
 * same range, and reportDropFeatureSnapshot turns decisions into req_drop_feature_snapshot events.
 */
package com.lorradex.reqfreq;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lorradex.adcache.ExemptListener;
import com.lorradex.adload.listener.ResultSink;
import com.lorradex.annotation.Keep;
import com.lorradex.config.ConfigSnapshot;
import com.lorradex.app.AppContext;
import com.lorradex.device2.DeviceInfo;
import com.lorradex.error.ErrorCodes;
import com.lorradex.exemption.ExemptionPredictor;
import com.lorradex.exemption.callback.PredictionCallback;
import com.lorradex.tracker.ActivityTracker;
import com.lorradex.model.AdResult;
import com.lorradex.model.AdSlotInfo;
import com.lorradex.pitaya.PitayaInfo;
import com.lorradex.remote.ApiClient;
import com.lorradex.report2.AdQueueReporter;
import com.lorradex.request.AdRequest;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.setting.ThresholdConfig;
import com.lorradex.snapshot.FeatureSnapshotBuilder;
import com.lorradex.strategy.CacheManager;
import com.lorradex.track.EventTracker;
import com.lorradex.track.RequestCounter;
import com.app.storage.HashUtils;
import com.app.storage.Logger2;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MediationExempt —— 请求频次控制：判断是否拦截请求，并上报决策特征
 */
@Keep({0, 1, 584, 193})
public class MediationExempt {

    // Single shared instance; the constructor is private, and ExemptTask calls logExemptEvent
    // through this field.
    public static final MediationExempt INSTANCE = new MediationExempt();

    // 普通/特殊链路各自只上报一次频次命中，配置关闭时重置。
    public static final AtomicBoolean normalFreqLock = new AtomicBoolean(false);
    public static final AtomicBoolean specialFreqLock = new AtomicBoolean(false);

    // 频次拦截次数
    public static final AtomicInteger exemptCount = new AtomicInteger(0);

    // Advanced once per checkCallFreq call while Pitaya is enabled or a Pitaya strategy id is set;
    // its count is sent as req_times_10s in the Pitaya params and in every snapshot.
    public RequestCounter requestCounter = new RequestCounter(10);

    // 检查请求频次，命中拦截时返回 true

    public boolean checkCallFreq(AdResult result,
                                      AdRequest request,
                                      int adSlotType,
                                      ResultSink sink,
                                      AdSlotInfo slotInfo,
                                      ExemptOutput output) {
        // Returns true only on the synchronous block path; the Pitaya path and every error return
        // false, leaving any later decision to the listener placed in output. The start time feeds
        // the callExempt and checkCallFreq durations recorded on slotInfo.
        final long checkStartTime = System.currentTimeMillis();
        try {
            // Both inputs are read from the config; the Pitaya flag selects the asynchronous path,
            // while a non-empty strategy id selects the locally run strategy and enables
            // snapshots.
            final boolean pitayaEnabled = AppContext.getConfig().isPitayaEnabled();
            final String pitayaStrategy = AppContext.getConfig().getPitayaStrategy();
            final boolean hasPitayaStrategy = !TextUtils.isEmpty(pitayaStrategy);

            boolean isMediationType = false;
            double mediationSlotEcpm = 0.0;
            // Features are computed only when either Pitaya input is present; otherwise the
            // request counts as non-mediation with ecpm 0.0 and the counter is not advanced.
            if (pitayaEnabled || hasPitayaStrategy) {
                requestCounter.increment();
                isMediationType = hasMediationReqType(request);
                mediationSlotEcpm = getMediationSlotEcpm(request);
            }

            final FreqState freqState = resolveFreqState(request.getRit(), slotInfo);
            // An inactive state means no rule covers this rit, so the request is never blocked
            // here; a snapshot is still attempted, through the overload that marks it as not a
            // frequency hit and as sent.
            if (!freqState.isActive()) {
                if (hasPitayaStrategy) {
                    reportDropFeatureSnapshot(ExemptParams.of(request, slotInfo, adSlotType, pitayaStrategy, isMediationType, mediationSlotEcpm, null));
                }
            } else {
                // With Pitaya on, output is flagged exempt and carries the ExemptTask listener,
                // and the method returns false at once; the block decision is left to
                // ExemptTask.onResult.
                if (pitayaEnabled) {
                    output.setExempt(true);
                    output.setListener(requestPitayaAsync(request, adSlotType, slotInfo, isMediationType, mediationSlotEcpm, freqState, pitayaStrategy));
                    request.getRit();
                    slotInfo.recordTime("callExempt", System.currentTimeMillis() - checkStartTime, true);
                    return false;
                }

                final Strategy exemptStrategy;
                // A Pitaya strategy id is run through the strategy service, with exploration drawn
                // on the slot id; without one, the stored DSL strategy for this rit and package
                // name is used as it is.
                if (hasPitayaStrategy) {
                    exemptStrategy = buildExemptStrategy(request, adSlotType, isMediationType, pitayaStrategy, mediationSlotEcpm, slotInfo.getId());
                } else {
                    exemptStrategy = DslStrategyStore.getInstance().getStrategy(request.getRit(), request.getPkgName());
                    request.getRit();
                }
                output.setExempt(exemptStrategy.isNeedPass());

                final ExemptResult explorationResult = exemptStrategy.getExemptResult();
                // The request goes through when the strategy asks to pass or the exploration draw
                // exempts it; for example need_pass false with bucket 120 under a threshold of 500
                // still passes.
                final boolean mediationExempt = exemptStrategy.isNeedPass()
                        || (explorationResult != null && explorationResult.isExempt());

                if (hasPitayaStrategy) {
                    // This overload marks the snapshot as a frequency hit, with requestSent equal
                    // to the pass decision, and leaves hasPitayaStrategy false, so the builder
                    // takes its DSL branch.
                    reportDropFeatureSnapshot(ExemptParams.of(request, slotInfo, adSlotType, pitayaStrategy, exemptStrategy.getStrategyObject(), mediationExempt, explorationResult, isMediationType, mediationSlotEcpm, exemptStrategy));
                }

                slotInfo.recordTime("callExempt", System.currentTimeMillis() - checkStartTime, true);

                // Blocking: log the hit once per path, report it, write code -8 into the result
                // and the sink, and count it before returning true.
                if (!mediationExempt) {
                    logExemptEvent(freqState, request.getRit(), pitayaStrategy, exemptStrategy.getStrategyObject());
                    AdQueueReporter.reportFrequencyHit(request.getRit());
                    result.setCode(-8);
                    sink.report(-8, ErrorCodes.getMessage(-8), result);
                    exemptCount.incrementAndGet();
                    return true;
                }
            }
        } catch (final Exception e) {
            // Any exception above lands here and the method falls through to return false, so an
            // error never blocks the request.
            EventTracker.getInstance().logError("req_freq", e);
        }
        slotInfo.recordTime("checkCallFreq", System.currentTimeMillis() - checkStartTime, true);
        return false;
    }

    // =====  Pitaya 异步调频实现链  =====


    private ExemptListener requestPitayaAsync(AdRequest request, int adSlotType, AdSlotInfo slotInfo, boolean isMediationType, double mediationSlotEcpm, FreqState freqState, String pitayaStrategy) {
        // The listener exists before the prediction is requested, so a callback that fires at once
        // still has a task to write into; the task is returned immediately and, each time onResult
        // runs, it reads whatever strategy has arrived by then.
        final ExemptTask exemptTask = new ExemptTask(this, request, slotInfo, adSlotType, isMediationType, mediationSlotEcpm, pitayaStrategy, freqState);
        final JSONObject pitayaParams = buildPitayaParams(request, adSlotType, slotInfo, isMediationType, mediationSlotEcpm);
        // 异步请求 Pitaya 预测结果
        ExemptionPredictor.create().requestPrediction(pitayaParams, new PredictionCallback() {
            @Override
            public void onPredictionResult(Strategy strategy) {
                exemptTask.setStrategy(strategy);
            }
        });
        return exemptTask;
    }

    // Assembles the prediction input. A JSONException skips the remaining puts, but the partly
    // filled object is still returned. Slot type 4 is sent as 3 and stage 2 becomes req_stage 1;
    // for example stage 2 with type 4 gives req_stage 1 and ad_slot_type 3.
    private JSONObject buildPitayaParams(AdRequest request, int adSlotType, AdSlotInfo slotInfo, boolean isMediationType, double mediationSlotEcpm) {
        final JSONObject params = new JSONObject();
        try {
            if (slotInfo != null) {
                int reqStage = slotInfo.stage == 2 ? 1 : 0;
                params.put("req_stage", reqStage);
            }
            if (request != null) {
                params.putOpt("rit", request.getRit());
                params.put("ad_count", request.getAdCount());
            }
            int exemptSlotType = 3;
            if (adSlotType != 4) {
                exemptSlotType = adSlotType;
            }
            params.put("ad_slot_type", exemptSlotType);
            params.put("mediation_req_type", isMediationType ? 1 : 0);
            params.put("ecpm", mediationSlotEcpm);
            params.put("req_times_10s", requestCounter.getCount());
            // Runs the strategy_req_drop strategy and merges its session statistics into the same
            // params.
            putStrategyDropParams(params, request, adSlotType, isMediationType, mediationSlotEcpm);
            params.put("device", DeviceInfo.getDeviceInfo());
        } catch (JSONException e) {
            Logger2.error("TMe_exempt", "build pitaya params error:" + e.toString());
        }
        return params;
    }

    // Feeds the strategy service the same rit, slot type and ecpm params used for local
    // strategies; a missing service yields null, which leaves only the -1 defaults written by
    // fillSessionStats.
    private void putStrategyDropParams(JSONObject params, AdRequest request, int adSlotType, boolean isMediationType, double mediationSlotEcpm) throws JSONException {
        if (params == null || request == null) {
            return;
        }
        final JSONObject paramsObj = buildExemptStrategyParams(request, adSlotType, isMediationType, mediationSlotEcpm);
        final ApiClient featureManager = (ApiClient) ServiceRegistry.get("strategy");
        final JSONObject strategyJsonStr = featureManager != null ? featureManager.runStrategy("strategy_req_drop", paramsObj) : null;
        fillSessionStats(params, strategyJsonStr);
    }

    // Writes -1 defaults for six session keys first, so they are present even when src,
    // all_results or ad_metri is missing, then overwrites each one that is found;
    // rit_session_error_code is written only when present. For example all_results holding only
    // hit_error_code 3 leaves the five slot keys at -1.
    private void fillSessionStats(JSONObject dest, JSONObject src) throws JSONException {
        if (dest == null) {
            return;
        }
        dest.put("rit_session_hit_err_code", -1);
        dest.put("slot_session_load_start_cnt", -1);
        dest.put("slot_session_load_succ_cnt", -1);
        dest.put("slot_session_show_cnt", -1);
        dest.put("slot_session_fill_rate", -1);
        dest.put("slot_session_ssr", -1);
        if (src == null) return;
        final JSONObject allResults = src.optJSONObject("all_results");
        if (allResults == null) return;
        final Object hitErrCode = allResults.opt("hit_error_code");
        if (hitErrCode != null) {
            dest.put("rit_session_hit_err_code", hitErrCode);
        }
        final Object errorCode = allResults.opt("error_code");
        if (errorCode != null) {
            dest.put("rit_session_error_code", errorCode);
        }
        final JSONObject adMetri = allResults.optJSONObject("ad_metri");
        if (adMetri == null) return;
        final Object loadStartCnt = adMetri.opt("load_start_cnt");
        if (loadStartCnt != null) {
            dest.put("slot_session_load_start_cnt", loadStartCnt);
        }
        final Object loadSuccCnt = adMetri.opt("load_succ_cnt");
        if (loadSuccCnt != null) {
            dest.put("slot_session_load_succ_cnt", loadSuccCnt);
        }
        final Object showCnt = adMetri.opt("show_cnt");
        if (showCnt != null) {
            dest.put("slot_session_show_cnt", showCnt);
        }
        final Object fillRate = adMetri.opt("fill_rate");
        if (fillRate != null) {
            dest.put("slot_session_fill_rate", fillRate);
        }
        final Object ssr = adMetri.opt("ssr");
        if (ssr != null) {
            dest.put("slot_session_ssr", ssr);
        }
    }

    // Logs at most one frequency-hit event per path until the matching config switch turns off and
    // the lock is reset. The lock is claimed before the key check, and an empty rule key falls
    // back to the rit.
    private void logExemptEvent(FreqState state, String rit, String logTag, JSONObject strategyJson) {
        if (state == null || !state.isActive()) return;

        final AtomicBoolean lock = state.isSpecial() ? specialFreqLock : normalFreqLock;
        if (!lock.compareAndSet(false, true)) return;

        String key = state.getKey();
        if (TextUtils.isEmpty(key)) {
            key = rit;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        EventTracker.logFreqHit(key, System.currentTimeMillis(), state.isSpecial(), logTag, strategyJson);
    }

    // True when the extras contain an entry named mediation_req_type, whatever its value.
    private boolean hasMediationReqType(AdRequest request) {
        final String extras = request != null ? request.getExtra() : null;
        return findUserDataValue(extras, "mediation_req_type") != null;
    }

    // Extras are parsed as a JSON array of objects with name and value fields; the value of the
    // first entry whose name matches is returned, and non-object items are skipped. Empty input,
    // no match or unparsable JSON gives null.
    private Object findUserDataValue(String userData, String targetName) {
        if (TextUtils.isEmpty(userData) || TextUtils.isEmpty(targetName)) {
            return null;
        }
        try {
            final JSONArray extraArray = new JSONArray(userData);
            for (int i = 0; i < extraArray.length(); i++) {
                final JSONObject item = extraArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                if (TextUtils.equals(targetName, item.optString("name"))) {
                    return item.opt("value");
                }
            }
        } catch (JSONException e) {
            Logger2.error("TMe_exempt", "findUserDataValue error:" + e.toString());
        }
        return null;
    }

    // Turning the normal switch off clears normalFreqLock, so the first hit after it is switched
    // back on is logged again. With the switch on, every rit gets an active state; otherwise only
    // rits the config matches do, and both cases carry the normal key.
    private FreqState resolveNormalFreq(String rit) {
        if (!FreqConfig.isNormalFreq()) {
            normalFreqLock.getAndSet(false);
        }
        if (FreqConfig.isNormalFreq()) {
            return FreqState.of(false, FreqConfig.getNormalFreqKey());
        }
        if (FreqConfig.matchesNormalFreq(rit)) {
            return FreqState.of(false, FreqConfig.getNormalFreqKey());
        }
        return FreqState.none();
    }

    // Mirrors resolveNormalFreq for the special rule, marking the state special so that
    // logExemptEvent uses specialFreqLock.
    private FreqState resolveSpecialFreq(String rit) {
        if (!FreqConfig.isSpecialFreq()) {
            specialFreqLock.getAndSet(false);
        }
        if (FreqConfig.isSpecialFreq()) {
            return FreqState.of(true, FreqConfig.getSpecialFreqKey());
        }
        if (FreqConfig.matchesSpecialFreq(rit)) {
            return FreqState.of(true, FreqConfig.getSpecialFreqKey());
        }
        return FreqState.none();
    }

    // Stage 2 slots use the special rule only while the explore threshold is positive; every other
    // case, including a null slotInfo, uses the normal rule, so only the chosen rule's lock can be
    // reset by this call.
    private FreqState resolveFreqState(String rit, AdSlotInfo slotInfo) {
        final float exploreThreshold = ThresholdConfig.getInstance().getExploreThreshold();
        if (slotInfo != null && slotInfo.stage == 2 && exploreThreshold > 0.0f) {
            return resolveSpecialFreq(rit);
        }
        return resolveNormalFreq(rit);
    }

    // Returns none for rollback, null inputs or a request off the whitelist. A non-positive rate
    // or a failed hash gives a non-exempt result with bucket -1. Otherwise a bucket below rate
    // times 10000 exempts: rate 0.05 gives threshold 500, so bucket 499 is exempt and 500 is not.
    private ExemptResult checkExploration(AdRequest request, String strategyId, boolean rollback) {
        if (rollback || request == null || strategyId == null) {
            return ExemptResult.none();
        }
        final ConfigSnapshot config = AppContext.getConfig();
        if (!matchesWhitelist(request)) {
            return ExemptResult.none();
        }
        final double prob = config.getExploreRate();
        if (prob <= 0) {
            return new ExemptResult(false, 0.0, config.getSalt(), -1);
        }
        final int bucket = computeExplorationBucket(strategyId, config.getSalt());
        if (bucket < 0) {
            return new ExemptResult(false, prob, config.getSalt(), -1);
        }
        // The scaled rate is clamped to 0 through 10000, so any rate of 1 or more exempts every
        // bucket.
        final int threshold = (int)Math.max(0, Math.min(10000, prob * 10000));
        final boolean exempt = bucket < threshold;
        return new ExemptResult(exempt, prob, config.getSalt(), bucket);
    }

    // need_pass true passes the request outright; otherwise exploration is drawn on requestId,
    // which the caller fills with the slot id. A missing service leaves raw null, so need_pass
    // stays false and only exploration can let the request through.
    private Strategy buildExemptStrategy(AdRequest request, int adSlotType, boolean isMediationType, String strategyId, double mediationSlotEcpm, String requestId) {
        final Strategy result = new Strategy();
        request.getRit();
        final JSONObject paramsObj = buildExemptStrategyParams(request, adSlotType, isMediationType, mediationSlotEcpm);
        final ApiClient featureManager = (ApiClient) ServiceRegistry.get("strategy");
        final JSONObject raw = featureManager != null ? featureManager.runStrategy(strategyId, paramsObj) : null;
        result.setRaw(raw);
        if (raw != null) {
            result.setNeedPass(raw.optBoolean("need_pass", false));
        }
        if (!result.isNeedPass()) {
            final boolean needPass = needPassFlag(raw);
            result.setExemptResult(checkExploration(request, requestId, needPass));
        }
        return result;
    }

    // Holds rit, ad_slot_type with 4 mapped to 3, and ecpm only for mediation requests; a null
    // request gives an empty object.
    private JSONObject buildExemptStrategyParams(AdRequest request, int adSlotType, boolean isMediationType, double mediationSlotEcpm) {
        final JSONObject params = new JSONObject();
        if (request == null) {
            return params;
        }
        try {
            params.putOpt("rit", request.getRit());
            int exemptSlotType = 3;
            if (adSlotType != 4) {
                exemptSlotType = adSlotType;
            }
            params.put("ad_slot_type", exemptSlotType);
            if (isMediationType) {
                params.put("ecpm", mediationSlotEcpm);
            }
        } catch (JSONException e) {
            Logger2.error("TMe_exempt", "buildExemptStrategyParams error:" + e.toString());
        }
        return params;
    }

    // False when raw is null or has no need_pass key; otherwise the optBoolean reading of that
    // key.
    private boolean needPassFlag(JSONObject raw) {
        if (raw == null) {
            return false;
        }
        if (raw.has("need_pass")) {
            return raw.optBoolean("need_pass", false);
        }
        return false;
    }

    // Reads m_e from the m_temp_info entry, which may be a JSON object or a string holding one; a
    // missing, non-numeric or unparsable value gives 0.0. For example a string value of
    // {"m_e":2.3} gives 2.3.
    private double getMediationSlotEcpm(AdRequest request) {
        final String extras = request != null ? request.getExtra() : null;
        final Object tempInfo = findUserDataValue(extras, "m_temp_info");
        if (tempInfo instanceof JSONObject) {
            final double ecpm = ((JSONObject)tempInfo).optDouble("m_e", Double.NaN);
            if (Double.isNaN(ecpm)) return 0.0;
            return ecpm;
        }
        if (tempInfo instanceof String) {
            try {
                final JSONObject tempInfoJson = new JSONObject((String)tempInfo);
                final double ecpm = tempInfoJson.optDouble("m_e", Double.NaN);
                if (Double.isNaN(ecpm)) return 0.0;
                return ecpm;
            } catch (JSONException e) {
                Logger2.error("TMe_exempt", "getMediationSlotEcpm error:" + e.toString());
            }
        }
        return 0.0;
    }

    // Gates whether reportDropFeatureSnapshot emits anything. A frequency hit always reports,
    // unless exploration exempted it; then only whitelisted requests report. A non-hit reports
    // only for whitelisted requests that win the ecpm-threshold bucket draw on the slot id.
    private boolean shouldExempt(boolean isFreqHit, ExemptResult exploration, AdRequest request, String slotId) {
        if (isFreqHit) {
            if (exploration != null && exploration.isExempt()) {
                return matchesWhitelist(request);
            }
            return true;
        }
        if (matchesWhitelist(request)) {
            final double ecpmThreshold = AppContext.getConfig().getEcpmThreshold();
            return shouldExemptByEcpm(slotId, ecpmThreshold);
        }
        return false;
    }

    // Requires a strategy id, a request and slotInfo, then copies every input into final locals,
    // so the builder handed to logEvent sees values fixed at this call, including the current
    // request count.
    private void reportDropFeatureSnapshot(ExemptParams params) {
        if (params == null) {
            return;
        }
        final AdRequest request = ExemptParams.getRequest(params);
        final AdSlotInfo slotInfo = ExemptParams.getSlotInfo(params);
        final String strategyId = ExemptParams.getRequestId(params);
        if (TextUtils.isEmpty(strategyId) || request == null || slotInfo == null) {
            return;
        }
        if (!shouldExempt(ExemptParams.isFreqHit(params), ExemptParams.getExploration(params), request, slotInfo.getId())) {
            return;
        }
        final int adSlotType = ExemptParams.getAdSlotType(params);
        final JSONObject strategyResult = ExemptParams.getStrategyResult(params);
        final ExemptResult exploration = ExemptParams.getExploration(params);
        final boolean needPass = needPassFlag(strategyResult);
        final boolean isFreqHit = ExemptParams.isFreqHit(params);
        final int reqTimes10s = requestCounter.getCount();
        final String requestId = slotInfo.getId();
        final int adCount = request.getAdCount();
        final boolean isStageOne = slotInfo.stage == 2;
        // Set to 4 for a non-hit, 3 when exploration exempted the request, 1 when the request was
        // sent and 2 otherwise.
        final int decisionAction = resolveDecisionAction(ExemptParams.isRequestSent(params), exploration != null && exploration.isExempt(), ExemptParams.isFreqHit(params));
        final boolean requestSent = ExemptParams.isRequestSent(params);
        final boolean isMediationReqType = ExemptParams.isMediationReqType(params);
        final double ecpm = ExemptParams.getEcpm(params);
        final Strategy strategy = ExemptParams.getStrategy(params);
        final boolean hasPitayaStrategy = ExemptParams.hasPitayaStrategy(params);
        final String checkStage = ExemptParams.getCheckStage(params);
        // The event is keyed by name, rit, slot id and raw slot type; the builder returns a fresh
        // object and does not read baseJson.
        EventTracker.getInstance().logEvent("req_drop_feature_snapshot", request.getRit(), requestId, adSlotType, new FeatureSnapshotBuilder() {
            @Override
            public JSONObject build(JSONObject baseJson) throws JSONException {
                final JSONObject json = new JSONObject();
                json.put("ecpm", ecpm);
                json.put("req_stage", isStageOne ? 1 : 0);
                json.put("req_times_10s", reqTimes10s);
                json.put("ad_count", adCount);
                json.put("mediation_req_type", isMediationReqType ? 1 : 0);
                // Only the ExemptTask overload sets hasPitayaStrategy, so snapshots from
                // checkCallFreq always take the DSL branch below.
                if (hasPitayaStrategy) {
                    json.put("decision_source", "pitaya");
                    json.put("check_stage", checkStage);
                    if (strategy != null) {
                        json.put("pkg_cost_ms", strategy.getPkgCostMs());
                        json.put("sdk_wait_pitaya_ms", strategy.getSdkWaitMs());
                        json.put("req_check_elapsed_ms", strategy.getReqCheckElapsedMs());
                        final PitayaInfo pitayaInfo = strategy.getPitayaInfo();
                        if (pitayaInfo != null) {
                            json.put("pitaya_business_name", pitayaInfo.getBusinessName());
                            json.put("pitaya_package_version", pitayaInfo.getPackageVersion());
                        }
                        final JSONObject strategyObj = strategy.getPitayaJson();
                        if (strategyObj != null) {
                            try {
                                // Pitaya fields are copied after the common keys, so a field of
                                // the same name replaces ecpm, req_stage and the like, while keys
                                // put after this branch, such as strategy_id, replace Pitaya ones.
                                copyFields(json, strategyObj);
                            } catch (Exception e) {
                                EventTracker.getInstance().logSnapshotError("p_req_drop_feature_snapshot", null, e);
                            }
                        }
                        if (strategyResult != null) {
                            final JSONObject result = strategyResult.optJSONObject("result");
                            // pitaya_need_pass is added only when strategyResult.result holds a
                            // non-empty need_pass, and its value comes from the Strategy object
                            // rather than that field.
                            if (result != null && !TextUtils.isEmpty(result.optString("need_pass"))) {
                                json.put("pitaya_need_pass", strategy.isNeedPass() ? 1 : 0);
                            }
                        }
                    }
                } else {
                    // decision_source is left out for non-hits, where decisionAction is 4.
                    if (decisionAction != 4) {
                        json.put("decision_source", "dsl");
                    }
                    json.put("dsl_need_pass", needPass ? 1 : 0);
                    try {
                        // A failure here is logged on its own and keeps the keys already written,
                        // so the common keys below are still added.
                        fillSessionStats(json, strategyResult);
                        final JSONObject engineData = CacheManager.getInstance().getFeatureEngineData();
                        final JSONObject featureDataV2 = CacheManager.getInstance().getFeatureDataV2();
                        json.put("feature_engine_data", engineData);
                        json.put("feature_data_v2", featureDataV2);
                    } catch (Exception e) {
                        EventTracker.getInstance().logSnapshotError("b_req_drop_feature_snapshot", null, e);
                    }
                }
                json.put("schema_version", "1.1");
                json.put("client_request_id", requestId);
                json.put("is_mediation", ActivityTracker.getInstance().isInMediation() ? 1 : 0);
                json.put("is_freq_hit", isFreqHit ? 1 : 0);
                json.put("decision_action", decisionAction);
                json.put("request_sent", requestSent ? 1 : 0);
                json.put("strategy_id", strategyId);
                json.put("strategy_result", strategyResult);
                // exploration is 0 when no draw was made; probability, salt and bucket appear only
                // for an exempting draw.
                if (exploration != null) {
                    json.put("exploration", exploration.isExempt() ? 1 : 0);
                    if (exploration.isExempt()) {
                        json.put("exploration_prob", exploration.getProb());
                        json.put("policy_salt", exploration.getSalt());
                        json.put("exploration_bucket", exploration.getBucket());
                    }
                } else {
                    json.put("exploration", 0);
                }
                return json;
            }
        });
    }

    // Shallow copy: every key of src is written into dest, replacing any key dest already had.
    private void copyFields(JSONObject dest, JSONObject src) throws JSONException {
        if (dest == null || src == null) {
            return;
        }
        final Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            dest.put(key, src.opt(key));
        }
    }

    // Uses the same bucket scheme as checkExploration, with the ecpm threshold used as the
    // fraction: 0.1 gives threshold 1000. A non-positive threshold or a failed hash never exempts.
    private boolean shouldExemptByEcpm(String slotId, double ecpmThreshold) {
        if (ecpmThreshold <= 0) {
            return false;
        }
        final String salt = AppContext.getConfig().getSalt();
        final int bucket = computeExplorationBucket(slotId, salt);
        if (bucket < 0) {
            return false;
        }
        final int threshold = (int)Math.max(0, Math.min(10000, ecpmThreshold * 10000));
        final boolean exempt = bucket < threshold;
        AppContext.getConfig().getSalt();
        return exempt;
    }

    // Order matters: a non-hit returns 4 before exploration is checked, so the exploration flag
    // only counts on a hit. The hasStrategy argument receives the requestSent flag at the one
    // call.
    private int resolveDecisionAction(boolean hasStrategy, boolean explorationExempt, boolean isFreqHit) {
        if (!isFreqHit) {
            return 4;
        }
        if (explorationExempt) {
            return 3;
        }
        if (hasStrategy) {
            return 1;
        }
        return 2;
    }

    // Maps id#salt, with a null salt treated as empty, to 0 through 9999. Up to the first eight
    // hex digits of HashUtils.hash are read as a long, which cannot overflow, and taken modulo
    // 10000; a prefix of 0000ffff is 65535, giving bucket 5535. An empty id, an empty hash or any
    // parse error gives -1.
    private int computeExplorationBucket(String strategyId, String salt) {
        if (TextUtils.isEmpty(strategyId)) {
            return -1;
        }
        try {
            final String key = strategyId + "#" + (salt == null ? "" : salt);
            final String hexHash = HashUtils.hash(key);
            if (TextUtils.isEmpty(hexHash)) {
                return -1;
            }
            final int len = Math.min(8, hexHash.length());
            final long value = Long.parseLong(hexHash.substring(0, len), 16);
            return (int)(value % 10000);
        } catch (Throwable e) {
            Logger2.error("TMe_exempt", "getReqFreqExplorationBucket error:" + e.toString());
            return -1;
        }
    }

    // A list whose only entry is "all" matches any request; otherwise an entry must equal the rit
    // or pkgName:rit. With package p and rit 7, the entries "7" or "p:7" match but "p" does not. A
    // null or empty list matches nothing.
    private boolean matchesWhitelist(AdRequest request) {
        final JSONArray whitelist = AppContext.getConfig().getWhitelist();
        if (whitelist == null) {
            return false;
        }
        if (request == null || whitelist.length() <= 0) {
            return false;
        }
        if (whitelist.length() == 1 && TextUtils.equals(whitelist.optString(0), "all")) {
            return true;
        }
        final String rit = request.getRit();
        final String pkgName = request.getPkgName();
        for (int i = 0; i < whitelist.length(); i++) {
            final String item = whitelist.optString(i);
            if (TextUtils.isEmpty(item)) continue;
            if (TextUtils.equals(item, rit)) {
                return true;
            }
            if (TextUtils.equals(item, pkgName + ":" + rit)) {
                return true;
            }
        }
        return false;
    }

    // Private, so INSTANCE stays the only instance.
    private MediationExempt() {
    }

    // ===== Pitaya 异步结果回调 =====

    @Keep({0, 1, 584, 855})
    private final static class ExemptTask implements ExemptListener {

        // Each flag limits one side effect to once per task across repeated onResult calls:
        // reported guards the hit count and report, strategyReported the feature snapshot, and
        // eventLogged the decision log.
        public final AtomicBoolean reported = new AtomicBoolean(false);
        public final AtomicBoolean strategyReported = new AtomicBoolean(false);
        public final AtomicBoolean eventLogged = new AtomicBoolean(false);
        // Collects the elapsed time for each onResult tag; it is serialized only when the decision
        // log fires, so tags that arrive later are not included.
        public final JSONObject eventParams = new JSONObject();
        public final long startTimeMs;
        // The frequency state resolved at check time, used to pick the lock when a hit is logged.
        public final FreqState callback;
        public final String requestId;
        public final String ritId;
        // Slot type as sent in the params, with 4 mapped to 3; adSlotType keeps the raw value for
        // the snapshot.
        public final int slotType;
        // 1 when the slot is at stage 2, else 0.
        public final int mediationFlag;
        public final String strategyId;
        public final int adSlotType;
        public final boolean isMediation;
        public final double ecpm;
        public final AdRequest adRequest;
        public final AdSlotInfo slotInfo;

        // 异步回调写入，跨线程读取
        public volatile Strategy strategy;
        // The first exploration draw, cached so that repeated onResult calls reuse it.
        public volatile ExemptResult explorationResult;
        // Holds -1 until setStrategy runs; after that, the milliseconds from task creation to the
        // arrival of the prediction.
        public long elapsedMs = -1L;
        public final MediationExempt owner;

        // Derives ids and flags once, so callbacks need no further lookups; request and slotInfo
        // may each be null, which leaves the derived ids null.
        private ExemptTask(MediationExempt owner, AdRequest request, AdSlotInfo slotInfo, int adSlotType, boolean isMediationType, double mediationSlotEcpm, String strategyId, FreqState callback) {
            this.startTimeMs = SystemClock.elapsedRealtime();
            this.owner = owner;
            this.adRequest = request;
            this.slotInfo = slotInfo;
            this.adSlotType = adSlotType;
            this.slotType = adSlotType == 4 ? 3 : adSlotType;
            this.isMediation = isMediationType;
            this.ecpm = mediationSlotEcpm;
            this.strategyId = strategyId;
            this.requestId = slotInfo == null ? null : slotInfo.getId();
            this.ritId = request != null ? request.getRit() : null;
            this.mediationFlag = (slotInfo != null && slotInfo.stage == 2) ? 1 : 0;
            this.callback = callback;
        }

        // elapsedMs is written before the volatile strategy, so onResult, which reads strategy
        // first, sees the matching time whenever it sees the strategy.
        public void setStrategy(Strategy strategy) {
            this.elapsedMs = SystemClock.elapsedRealtime() - startTimeMs;
            this.strategy = strategy;
        }

        // Can run more than once, with different tags. With no strategy, only the networkFinal tag
        // returns true; a strategy returns true unless it passes or exploration exempts it. The
        // first true result logs, reports and counts the hit the way the synchronous block path
        // does.
        @Override
        public boolean onResult(String tag) {
            final Strategy result = this.strategy;
            final long endElapsed = SystemClock.elapsedRealtime() - startTimeMs;
            logEventParams(requestId, ritId, slotType, mediationFlag, tag, result, elapsedMs, endElapsed);
            final ExemptResult exploration = getExplorationResult(result);
            boolean needPass = isStrategyNeeded(tag, result, exploration);
            if (result != null) {
                // elapsedMs：创建到收到策略的耗时；endElapsed：创建到 onResult 的耗时
                result.setSdkWaitMs(elapsedMs);
                result.setReqElapsedMs(endElapsed);
            }
            reportStrategyEvent(tag, result, exploration, needPass);
            if (needPass && reported.compareAndSet(false, true)) {
                INSTANCE.logExemptEvent(this.callback, this.ritId, "exempt_pitaya", null);
                AdQueueReporter.reportFrequencyHit(ritId);
                exemptCount.incrementAndGet();
            }
            return needPass;
        }

        // The decision log fires at the first call that has a strategy or the networkFinal tag;
        // sdkWaitMs is -1 if no strategy had arrived by then.
        private void logEventParams(String requestId, String ritId, int slotType, int mediationFlag, String tag, Strategy strategy, long sdkWaitMs, long reqElapsedMs) {
            // 始终记录当前阶段的耗时
            try {
                eventParams.putOpt(tag, reqElapsedMs);
            } catch (JSONException ignored) {
            }
            final boolean hasStrategy = strategy != null;
            final boolean isNetworkFinal = strategy == null && TextUtils.equals("networkFinal", tag);
            // 只在有策略或 networkFinal 时上报，且只上报一次
            if (!hasStrategy && !isNetworkFinal) return;
            if (!eventLogged.compareAndSet(false, true)) return;
            EventTracker.getInstance().logPitayaDecision(requestId, ritId, slotType, mediationFlag, strategy, sdkWaitMs, eventParams.toString());
        }

        // For example, a strategy with need_pass false and an exploration bucket under the
        // threshold returns false, so the request goes through.
        private boolean isStrategyNeeded(String tag, Strategy strategy, ExemptResult exploration) {
            if (strategy == null) {
                return TextUtils.equals("networkFinal", tag);
            }
            if (strategy.isNeedPass()) {
                return false;
            }
            return exploration == null || !exploration.isExempt();
        }

        // Draws only when a strategy exists and did not pass; the draw uses the slot id and is
        // cached in explorationResult.
        private ExemptResult getExplorationResult(Strategy strategy) {
            if (strategy == null || strategy.isNeedPass()) {
                return null;
            }
            final ExemptResult cached = this.explorationResult;
            if (cached != null) {
                return cached;
            }
            final MediationExempt manager = this.owner;
            if (manager == null) {
                return null;
            }
            return this.explorationResult = manager.checkExploration(adRequest, requestId, false);
        }

        // Sends one snapshot per task, at the first call that has a strategy or the networkFinal
        // tag; requestSent is the negation of needPass, and the tag becomes check_stage.
        private void reportStrategyEvent(String tag, Strategy strategy, ExemptResult exploration, boolean needPass) {
            if (owner == null || adRequest == null || slotInfo == null || TextUtils.isEmpty(strategyId)) {
                return;
            }
            final boolean hasStrategy = strategy != null;
            final boolean isNetworkFinal = strategy == null && TextUtils.equals("networkFinal", tag);
            if (!hasStrategy && !isNetworkFinal) {
                return;
            }
            if (!strategyReported.compareAndSet(false, true)) {
                return;
            }
            final JSONObject strategyResult = hasStrategy ? strategy.getStrategyObject() : null;
            owner.reportDropFeatureSnapshot(ExemptParams.of(adRequest, slotInfo, adSlotType, strategyId, strategyResult, !needPass, exploration, isMediation, ecpm, strategy, tag));
        }
    }

    // Holds one decision's inputs for reportDropFeatureSnapshot in final fields, which its static
    // getters return.
    @Keep({0, 1, 584, 765})
    private static class ExemptParams {

        public final AdRequest request;
        public final AdSlotInfo slotInfo;
        public final int adSlotType;
        // Holds the strategy id given to the constructor; getRequestId returns it.
        public final String requestId;
        public final double ecpm;
        public final boolean isFreqHit;
        public final boolean requestSent;
        public final boolean mediationReqType;
        public final Strategy strategy;
        public final JSONObject strategyResult;
        public final ExemptResult exploration;
        public final boolean hasPitayaStrategy;
        public final String checkStage;

        private ExemptParams(AdRequest request, AdSlotInfo slotInfo, int adSlotType, boolean isFreqHit, String strategyId, JSONObject strategyResult, boolean requestSent, ExemptResult exploration, boolean isMediationReqType, double ecpm, Strategy strategy, boolean hasPitayaStrategy, String checkStage) {
            this.request = request;
            this.slotInfo = slotInfo;
            this.adSlotType = adSlotType;
            this.isFreqHit = isFreqHit;
            this.requestId = strategyId;
            this.strategyResult = strategyResult;
            this.requestSent = requestSent;
            this.exploration = exploration;
            this.mediationReqType = isMediationReqType;
            this.ecpm = ecpm;
            this.strategy = strategy;
            this.hasPitayaStrategy = hasPitayaStrategy;
            this.checkStage = checkStage;
        }

        // Decision from checkCallFreq: a frequency hit, hasPitayaStrategy false and no check
        // stage.
        public static ExemptParams of(AdRequest request, AdSlotInfo slotInfo, int adSlotType, String strategyId, JSONObject strategyResult, boolean requestSent, ExemptResult exploration, boolean isMediationReqType, double ecpm, Strategy strategy) {
            return new ExemptParams(request, slotInfo, adSlotType, true, strategyId, strategyResult, requestSent, exploration, isMediationReqType, ecpm, strategy, false, null);
        }

        // Decision from ExemptTask: a frequency hit, hasPitayaStrategy true, and checkStage set to
        // the onResult tag.
        public static ExemptParams of(AdRequest request, AdSlotInfo slotInfo, int adSlotType, String strategyId, JSONObject strategyResult, boolean requestSent, ExemptResult exploration, boolean isMediationReqType, double ecpm, Strategy strategy, String checkStage) {
            return new ExemptParams(request, slotInfo, adSlotType, true, strategyId, strategyResult, requestSent, exploration, isMediationReqType, ecpm, strategy, true, checkStage);
        }

        // Inactive rule: not a frequency hit, request sent, and no strategy result or exploration;
        // its strategy argument is null at the one call.
        public static ExemptParams of(AdRequest request, AdSlotInfo slotInfo, int adSlotType, String strategyId, boolean isMediationReqType, double ecpm, Strategy strategy) {
            return new ExemptParams(request, slotInfo, adSlotType, false, strategyId, null, true, null, isMediationReqType, ecpm, strategy, false, null);
        }

        public static AdRequest getRequest(ExemptParams params) {
            return params.request;
        }

        public static AdSlotInfo getSlotInfo(ExemptParams params) {
            return params.slotInfo;
        }

        public static String getRequestId(ExemptParams params) {
            return params.requestId;
        }

        public static boolean isMediationReqType(ExemptParams params) {
            return params.mediationReqType;
        }

        public static ExemptResult getExploration(ExemptParams params) {
            return params.exploration;
        }

        public static boolean isFreqHit(ExemptParams params) {
            return params.isFreqHit;
        }

        public static int getAdSlotType(ExemptParams params) {
            return params.adSlotType;
        }

        public static JSONObject getStrategyResult(ExemptParams params) {
            return params.strategyResult;
        }

        public static double getEcpm(ExemptParams params) {
            return params.ecpm;
        }

        public static Strategy getStrategy(ExemptParams params) {
            return params.strategy;
        }

        public static boolean isRequestSent(ExemptParams params) {
            return params.requestSent;
        }

        public static boolean hasPitayaStrategy(ExemptParams params) {
            return params.hasPitayaStrategy;
        }

        public static String getCheckStage(ExemptParams params) {
            return params.checkStage;
        }
    }
}
