package com.lorradex.request;

import org.json.JSONObject;

/** The answer to an engine request: the parsed result and the time it took, or the error. */
public interface Callback<T> {
    void onSuccess(T result, long costTime);

    void onError(int errorCode, String error, JSONObject result);
}
