package com.lorradex.api;

import org.json.JSONObject;

/** One event of the ad event log, waiting for upload. */
public interface AdEvent {
    JSONObject getEventJson();

    String toJsonString();

    String getLocalId();

    long getCreateTime();

    void setUploadTime(long time);

    long getUploadTime();

    void setStatus(int status);

    int getStatus();

    /** The kind of event (0: an ad event). */
    int getType();
}
