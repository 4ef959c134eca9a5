package com.lorradex.armorguard;

import android.app.Activity;
import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Records when activities start and stop; a record lists the ones since a time (type 0 all, 1 starts, 2 stops). */
public class ActivityRecorder {
    private static volatile ActivityRecorder instance;

    private final List<Object[]> events = new ArrayList<>();

    private ActivityRecorder(Application application) {
    }

    public static ActivityRecorder getInstance(Application application) {
        if (instance == null) {
            synchronized (ActivityRecorder.class) {
                if (instance == null) {
                    instance = new ActivityRecorder(application);
                }
            }
        }
        return instance;
    }

    public synchronized void onStart(Activity activity) {
        events.add(new Object[]{1, activity.getClass().getName(), System.currentTimeMillis()});
    }

    public synchronized void onStop(Activity activity) {
        events.add(new Object[]{2, activity.getClass().getName(), System.currentTimeMillis()});
    }

    public synchronized String getRecord(String tag, long time, int type, boolean reset) {
        JSONArray list = new JSONArray();
        for (Object[] e : events) {
            if ((Long) e[2] >= time && (type == 0 || type == (Integer) e[0])) {
                list.put(e[0] + ":" + e[1] + ":" + e[2]);
            }
        }
        if (reset) {
            events.clear();
        }
        try {
            return new JSONObject().put("tag", tag).put("events", list).toString();
        } catch (Exception ex) {
            return null;
        }
    }
}
