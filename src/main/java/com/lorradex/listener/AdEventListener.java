package com.lorradex.listener;

import com.lorradex.monitor.EventContext;
import com.lorradex.request.AdRequest;

/** Told of each step of an ad request, from its creation to the show, the exposure, a click and a return to the app. */
public interface AdEventListener {
    void onCreate(AdRequest request, EventContext eventContext);

    void onRequest(AdRequest request, EventContext eventContext);

    void onResponse(AdRequest request, EventContext eventContext);

    void onLoad(AdRequest request, EventContext eventContext);

    void onRender(AdRequest request, EventContext eventContext);

    void onReady(AdRequest request, EventContext eventContext);

    void onShow(AdRequest request, EventContext eventContext);

    void onExposure(AdRequest request, EventContext eventContext);

    void onClick(AdRequest request, EventContext eventContext);

    void onReturn(AdRequest request, EventContext eventContext);
}
