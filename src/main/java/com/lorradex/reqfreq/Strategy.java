package com.lorradex.reqfreq;

import com.lorradex.pitaya.PitayaInfo;

import org.json.JSONObject;

/** A frequency-rule decision for one request: the strategy's raw answer, whether it lets the request pass, the exploration result and its timings. */
public class Strategy {
    public JSONObject raw;
    public boolean needPass;
    public ExemptResult exemptResult;
    public long pkgCostMs = -1;
    public long sdkWaitMs = -1;
    public long reqCheckElapsedMs = -1;
    public PitayaInfo pitayaInfo;
    public JSONObject pitayaJson;

    public void setRaw(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getStrategyObject() {
        return raw;
    }

    public boolean isNeedPass() {
        return needPass;
    }

    public void setNeedPass(boolean needPass) {
        this.needPass = needPass;
    }

    public ExemptResult getExemptResult() {
        return exemptResult;
    }

    public void setExemptResult(ExemptResult exemptResult) {
        this.exemptResult = exemptResult;
    }

    public long getPkgCostMs() {
        return pkgCostMs;
    }

    public long getSdkWaitMs() {
        return sdkWaitMs;
    }

    public void setSdkWaitMs(long sdkWaitMs) {
        this.sdkWaitMs = sdkWaitMs;
    }

    public long getReqCheckElapsedMs() {
        return reqCheckElapsedMs;
    }

    public void setReqElapsedMs(long reqElapsedMs) {
        this.reqCheckElapsedMs = reqElapsedMs;
    }

    public PitayaInfo getPitayaInfo() {
        return pitayaInfo;
    }

    public JSONObject getPitayaJson() {
        return pitayaJson;
    }
}
