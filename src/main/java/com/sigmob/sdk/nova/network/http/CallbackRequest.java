/*
 * Volley request base that sends both outcomes to one ResponseListener, which is set after
 * construction. Every subclass gets a 5 s timeout, two retries with a backoff multiplier of 0 (so
 * the timeout does not grow), and no response caching. An error first goes to the constructor's
 * ErrorListener through super, then to the listener. A success reaches only the listener. With no
 * listener set, either outcome is dropped silently.
 */
package com.sigmob.sdk.nova.network.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 业务接口请求基类，持有结果监听。
 */
public abstract class CallbackRequest<T> extends Request<T> {

    private ResponseListener<T> listener;

    public CallbackRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        setRetryPolicy(new DefaultRetryPolicy(5000, 2, 0.0f));
        setShouldCache(false);
    }

    public ResponseListener<T> getListener() {
        return listener;
    }

    public void setListener(ResponseListener<T> listener) {
        this.listener = listener;
    }


    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        if (listener == null) return;
        listener.onError(error);
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener == null) return;
        listener.onSuccess(response);
    }

    public interface ResponseListener<T> {
        void onError(VolleyError error);

        void onSuccess(T response);
    }

}
