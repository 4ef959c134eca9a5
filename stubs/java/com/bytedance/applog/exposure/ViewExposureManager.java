// Stands for the analytics SDK's view exposure manager (not served): views put under observation report an exposure
// event the first time they are seen on screen in the current activity.
package com.bytedance.applog.exposure;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewExposureManager {
    public Activity currActivity;
    private final Map<View, JSONObject> observed = new WeakHashMap<>();
    private final Map<View, Boolean> exposed = new WeakHashMap<>();

    public synchronized void observeViewExposure(View view, JSONObject params) {
        observed.put(view, params == null ? new JSONObject() : params);
    }

    public synchronized void checkViewExposureFromActivity(Activity activity) {
        for (Map.Entry<View, JSONObject> e : observed.entrySet()) {
            View view = e.getKey();
            if (view.getContext() != activity || exposed.containsKey(view)) {
                continue;
            }
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                exposed.put(view, Boolean.TRUE);
                AppLog.onEventV3("$bav2b_exposure", e.getValue());
            }
        }
    }
}
