package com.lorradex.callback;

import com.adsdk.task.TaskError;
import com.adsdk.task.TaskRequest;

import org.json.JSONObject;

/** Told how a tracked task ended: its answer, or its error. */
public interface TrackCallback {
    void onResult(String appId, boolean success, long eventId, TaskError error, JSONObject response, TaskRequest request);
}
