package com.lorradex.callback;

import android.util.SparseArray;

import com.adsdk.task.TaskError;
import com.adsdk.task.TaskRequest;

import org.json.JSONObject;

import java.util.function.Function;

/**
 * A TrackCallback across the plugin bridge: the result goes to the local callback, or is packed
 * (slot 0 the command 1, then the arguments in order) for the function on the other side.
 */
public class TrackCallbackProxy implements TrackCallback, Function {
    public volatile TrackCallback target;
    public volatile Function function;

    public TrackCallbackProxy(TrackCallback target) {
        this.target = target;
    }

    public TrackCallbackProxy(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object input) {
        SparseArray args = (SparseArray) input;
        if ((int) args.get(0) == 1) {
            onResult((String) args.get(1), (Boolean) args.get(2), (Long) args.get(3), (TaskError) args.get(4),
                    (JSONObject) args.get(5), (TaskRequest) args.get(6));
        }
        return null;
    }

    @Override
    public void onResult(String appId, boolean success, long eventId, TaskError error, JSONObject response, TaskRequest request) {
        if (target != null) {
            target.onResult(appId, success, eventId, error, response, request);
            return;
        }
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 1);
        args.put(1, appId);
        args.put(2, success);
        args.put(3, eventId);
        args.put(4, error);
        args.put(5, response);
        args.put(6, request);
        function.apply(args);
    }
}
