package com.lorradex.listener;

import com.lorradex.monitor.EventContext;
import com.lorradex.request.LoadRequest;

/** Told of each step of an ad load: created, requested, answered, loaded, rendered, ready, shown. */
public interface AdLifecycleListener {
    void onCreate(LoadRequest request, EventContext eventContext);

    void onRequest(LoadRequest request, EventContext eventContext);

    void onResponse(LoadRequest request, EventContext eventContext);

    void onLoad(LoadRequest request, EventContext eventContext);

    void onRender(LoadRequest request, EventContext eventContext);

    void onReady(LoadRequest request, EventContext eventContext);

    void onShow(LoadRequest request, EventContext eventContext);
}
