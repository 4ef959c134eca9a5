package com.obbezo.sdk.common.network;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * A request of the SDK: URL first, then method; the body's type is the request's bodyContentType.
 */
public abstract class SigmobRequest<T> extends Request<T> {
    public SigmobRequest(String url, int method, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public String bodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    public String getBodyContentType() {
        return bodyContentType();
    }
}
