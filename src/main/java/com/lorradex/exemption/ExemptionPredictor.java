/*
 * Builds JSON requests tagged with an "action" field and sends them through the inherited send
 * method: init asks for the feature store to be initialised, and requestPrediction asks for an
 * exemption prediction enriched with cached feature data. The response comes back as a
 * PredictResult, which reads the need_pass flag out of its "result" object. PredictCallback turns
 * success or failure into a FreqRecord for the listener and records a tracking event. When the
 * toggle is off or building the request throws, the listener instead gets a FreqRecord with code
 * -701 or -702, and nothing is sent.
 */
package com.lorradex.exemption;

import com.lorradex.annotation.Keep;
import com.lorradex.app.AppContext;
import com.lorradex.context.RequestContext;
import com.app.storage.Logger2;
import com.lorradex.track.EventTracker;
import com.lorradex.reqfreq.FreqRecord;
import com.lorradex.request.BaseRequest;
import com.lorradex.request.Callback;
import com.lorradex.request.Request;
import com.lorradex.strategy.CacheManager;
import com.lorradex.toggle.Toggles;

import org.json.JSONException;
import org.json.JSONObject;

@Keep({0, 1, 1250, 19})
public class ExemptionPredictor extends BaseRequest implements Predictor {
    @Override
    public Object predictAny(JSONObject input, RequestContext context) {
        // Delegates to predict, so the returned object is always a PredictResult wrapping the
        // given JSON and context.
        return predict(input, context);
    }

    public static ExemptionPredictor create() {
        // Instances come from createInstance rather than the public constructor.
        return createInstance(ExemptionPredictor.class);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getVersion() {
        // The version reported is the application id held by the AppContext singleton.
        return AppContext.getInstance().getAppId();
    }

    @Override
    public boolean isReady() {
        // Readiness follows whether AppContext has finished initialising.
        return AppContext.getInstance().isInit();
    }

    public PredictResult predict(JSONObject response, RequestContext context) {
        return new PredictResult(response, context);
    }

    @Override
    public void init(boolean fromCache) {
        JSONObject request = new JSONObject();
        try {
            request.putOpt("action", "init_feature_store");
        } catch (JSONException e) {
            // If putOpt fails, the error is only logged and the request is still sent, possibly
            // without its action.
            Logger2.e("request_drop", "build init feature store params error:" + e.getMessage());
        }
        RequestWrapper requestWrapper = new RequestWrapper(request);
        // A null callback means the init response is not handed to any listener from here.
        send(requestWrapper, null);
    }

    public void requestPrediction(JSONObject params, final Predictor.Listener callback) {
        try {
            if (Toggles.isEnabled()) {
                JSONObject request = new JSONObject();
                if (params != null) { //params 需要深度copy且请求后消除对原请求的引用
                    // Keys added below overwrite same-named keys from params, so a caller-supplied
                    // "action" is replaced by "predict_exemption". When params is null, an empty
                    // object is used.
                    request = new JSONObject(params.toString());
                }
                request.putOpt("action", "predict_exemption");
                // putOpt skips null values, so missing cache data leaves these keys out of the
                // request instead of failing.
                request.putOpt("feature_engine_data", CacheManager.getInstance().getFeatureEngineData());
                request.putOpt("feature_data_v2", CacheManager.getInstance().getFeatureDataV2());
                RequestWrapper requestWrapper = new RequestWrapper(request);
                // The callback keeps the copied request, including the feature data, and reports
                // it back as the request params.
                send(requestWrapper, new PredictCallback(request, callback));
            } else {
                if (callback != null) {
                    FreqRecord record = new FreqRecord();
                    // Code -701 marks that the toggle was off and no request was made; the
                    // caller's original params are returned, not the copy.
                    record.setCode(-701);
                    record.setParams(params);
                    callback.onResult(record);
                }
                JSONObject json = new JSONObject();
                json.putOpt("error", "pitaya not init");
                EventTracker.getInstance().track(json);
            }
        } catch (Exception e) {
            if (callback != null) {
                FreqRecord record = new FreqRecord();
                // Code -702 covers any exception while building or sending the request.
                record.setCode(-702);
                record.setParams(params);
                callback.onResult(record);
            }
            EventTracker.getInstance().logError("exempt_pitaya", e);
        }
    }

    @Keep({0, 1, 1250, 220})
    public static class RequestWrapper implements Request {
        // toJson returns this same object with no copy, so later changes to it show in the
        // request.
        public JSONObject obj;

        public RequestWrapper(JSONObject obj) {
            this.obj = obj;
        }

        @Override
        public JSONObject toJson() {
            return obj;
        }
    }

    @Keep({0, 1, 1250, 226})
    public static class PredictResult {
        public JSONObject request;
        public boolean needPass;
        public RequestContext context;

        // needPass stays false when json is null, has no "result" object, or lacks need_pass. For
        // example, {"result":{"need_pass":true}} gives true, while {"need_pass":true} gives false.
        public PredictResult(JSONObject json, RequestContext context) {
            request = json;
            this.context = context;
            if (json == null) {
                return;
            }
            JSONObject input = json.optJSONObject("result");
            if (input == null) {
                return;
            }

            this.needPass = input.optBoolean("need_pass", false);
        }

        public boolean getNeedPass() {
            return needPass;
        }

        public JSONObject getRequest() {
            return request;
        }

        public RequestContext getContext() {
            return context;
        }
    }

    @Keep({0, 1, 1250, 829})
    public static class PredictCallback implements Callback<PredictResult> {
        public Predictor.Listener listener;
        public JSONObject requestParams;

        public PredictCallback(JSONObject params, Predictor.Listener callback) {
            listener = callback;
            requestParams = params;
        }

        @Override
        public void onSuccess(final PredictResult result, final long costTime) {
            JSONObject errorObj = new JSONObject();
            try {
                if (listener != null && result != null) {
                    FreqRecord record = new FreqRecord();
                    record.setParams(requestParams);
                    // The record carries the whole response as its result, and the copied request
                    // as its params.
                    record.setNeedPass(result.getNeedPass());
                    record.setResult(result.getRequest());
                    record.setContext(result.getContext());
                    record.setCostTime(costTime);
                    listener.onResult(record);
                    errorObj.putOpt("strategy_result", result.getRequest());
                    errorObj.putOpt("request_params", requestParams);
                    errorObj.putOpt("cost_time", costTime);
                } else {
                    // With no listener there is nobody to notify, so only the error event is
                    // tracked.
                    if (listener == null) {
                        errorObj.putOpt("error", "mListener is null");
                    } else {
                        FreqRecord record = new FreqRecord();
                        // Code -703 marks a success call whose result was null.
                        record.setCode(-703);
                        record.setParams(requestParams);
                        record.setCostTime(costTime);
                        listener.onResult(record);
                        errorObj.putOpt("error", "returnObject is null");
                        errorObj.putOpt("cost_time", costTime);
                        errorObj.putOpt("request_params", requestParams);
                    }
                }
            } catch (Exception e) {
                EventTracker.getInstance().logError("exempt_pitaya", e);
            }
            // The event is tracked even after an exception, with whatever fields were added before
            // it.
            EventTracker.getInstance().track(errorObj);
        }


        @Override
        public void onError(int errorCode, String error, JSONObject result) {
            // An empty object stands in for a null result, so both the record and the tracked
            // event always have an object to use.
            if (result == null) result = new JSONObject();
            try {
                if (listener != null) {
                    FreqRecord record = new FreqRecord();
                    record.setCode(errorCode);
                    record.setParams(requestParams);
                    record.setResult(result);
                    // Cost time is read from the error result and is -1 when absent.
                    record.setCostTime(result.optLong("cost_time", -1));
                    listener.onResult(record);
                }

                // The error text and params are written into the result object itself, which is
                // then tracked as the event.
                result.putOpt("error_ad_request", error);
                result.putOpt("request_params", requestParams);
            } catch (Exception e) {
                EventTracker.getInstance().logError("exempt_pitaya", e);
            }
            EventTracker.getInstance().track(result);
        }
    }
}
