package com.lorradex.request;

import java.util.Map;

/** One action request from a page: the handler answers it once. */
public class Request2 {
    public interface Callback {
        void onSuccess(Map<String, Object> result);
    }

    public final Callback callback;

    public Request2(Callback callback) {
        this.callback = callback;
    }

    public void dispatchSuccess(Map<String, Object> result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
