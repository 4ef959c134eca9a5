package com.lorradex.exemption;

import com.lorradex.context.RequestContext;
import com.lorradex.reqfreq.FreqRecord;

import org.json.JSONObject;

/** A prediction client of the strategy engine. */
public interface Predictor {
    Object predictAny(JSONObject input, RequestContext context);

    String getName();

    String getVersion();

    boolean isReady();

    void init(boolean fromCache);

    /** Told the prediction's record. */
    interface Listener {
        void onResult(FreqRecord record);
    }
}
