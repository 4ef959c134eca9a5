package com.lorradex.reqfreq;

import com.lorradex.context.RequestContext;

import org.json.JSONObject;

/**
 * The answer of the request-frequency exemption check: a code (0, or the failure's code), the
 * request's parameters, whether the request may pass, the engine's result and how long it took.
 */
public class FreqRecord {
    public int code;
    public JSONObject params;
    public boolean needPass;
    public JSONObject result;
    public RequestContext context;
    public long costTime;

    public void setCode(int code) {
        this.code = code;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public void setNeedPass(boolean needPass) {
        this.needPass = needPass;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }
}
