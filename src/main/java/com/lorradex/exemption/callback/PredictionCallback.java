package com.lorradex.exemption.callback;

import com.lorradex.exemption.Predictor;
import com.lorradex.pitaya.PitayaInfo;
import com.lorradex.reqfreq.FreqRecord;
import com.lorradex.reqfreq.Strategy;

import org.json.JSONObject;

/** Hears the engine's prediction as a strategy; a failed prediction (a code other than 0) comes as null. */
public abstract class PredictionCallback implements Predictor.Listener {
    public abstract void onPredictionResult(Strategy strategy);

    @Override
    public void onResult(FreqRecord record) {
        if (record == null || record.code != 0) {
            onPredictionResult(null);
            return;
        }
        Strategy strategy = new Strategy();
        strategy.setRaw(record.result);
        strategy.setNeedPass(record.needPass);
        strategy.pkgCostMs = record.costTime;
        JSONObject raw = record.result == null ? new JSONObject() : record.result;
        strategy.pitayaJson = raw.optJSONObject("result");
        strategy.pitayaInfo = new PitayaInfo(raw.optString("business_name", null), raw.optString("package_version", null));
        onPredictionResult(strategy);
    }
}
