/*
 * Adapts a handler whose response is a list of NetRequest objects and whose callback is a
 * Callback. The overridden hooks cast their Object arguments and forward to typed helpers. These
 * helpers turn the list into its content strings, pull a request id from it, or pass results and
 * errors to the callback. The constructor is private, so only the single shared instance is used.
 */
package com.lorradex.request2;

import com.lorradex.annotation.Keep;
import com.lorradex.callback.Callback;
import com.lorradex.handler.BaseRequestHandler;
import com.lorradex.model.NetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep(value={0, 1, 25, 19})
public class RequestHandler
extends BaseRequestHandler {
    public static final RequestHandler INSTANCE = new RequestHandler();

    @Override
    public List convertResult(Object response) {
        return toStringList((List) response);
    }

    @Override
    public void dispatchError(Object callback, int code, String cause) {
        deliverCodeMessage((Callback) callback, code, cause);
    }

    @Override
    public void dispatchResult(Object callback, Object response) {
        deliverList((Callback) callback, (List) response);
    }

    @Override
    public String parseRequestId(Object response) {
        return getRequestId((List) response);
    }

    private RequestHandler() {
    }

    public static RequestHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public int getType() {
        return 9;
    }

    // Does nothing when no callback is given; otherwise the list goes to onResult unchanged.
    public void deliverList(Callback callback, List<NetRequest> list) {
        if (callback == null) {
            return;
        }
        callback.onResult(list);
    }

    // A null callback silently drops the error; otherwise the code and cause pass straight to
    // onError.
    public void deliverCodeMessage(Callback callback, int code, String cause) {
        if (callback == null) {
            return;
        }
        callback.onError(code, cause);
    }

    // Yields null rather than an empty list for null or empty input; otherwise one entry per
    // request, in list order, each being that request's content.
    public List<String> toStringList(List<NetRequest> netRequestList) {
        if (netRequestList == null || netRequestList.isEmpty()) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        for (NetRequest netRequest : netRequestList) {
            result.add(netRequest.getContent());
        }
        return result;
    }

    // Only the first request's reserve map is consulted; null comes back when the list is empty,
    // the map is absent or it holds no request_id entry.
    public String getRequestId(List<NetRequest> netRequestList) {
        if (netRequestList == null || netRequestList.isEmpty()) {
            return null;
        }
        Map<String, Object> reserve = netRequestList.get(0).getReserve();
        if (reserve == null || reserve.get("request_id") == null) {
            return null;
        }
        return (String)reserve.get("request_id");
    }
}
