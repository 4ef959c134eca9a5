package com.lorradex.logging;

import android.content.Context;

import com.lorradex.callback.InitCallback;
import com.lorradex.callback.LogLevelDefaults;
import com.lorradex.callback.LogWorkerTask;
import com.lorradex.callback.TrackCallback;

import org.json.JSONObject;

/** The on-device task and event service ("pitaya_new"); TrackerProxy forwards to it or over the plugin bridge. */
public interface Tracker {
    void init(Context context, InitCallback callback);

    void setProperty(String key, String value);

    void track(String event, JSONObject properties, boolean flag, long value, TrackCallback callback);

    void addListener(String name, LogLevelDefaults listener);

    void removeListener(String name, LogLevelDefaults listener);

    void flush();

    void setLevel(int level);

    int getSessionCount();

    String getSessionId();

    void setTag(String tag);

    void clearTag(String tag);

    void trackWithHandler(String name, LogWorkerTask task);

    void setChannel(String channel);
}
