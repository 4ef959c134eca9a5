package com.lorradex.sensor;

import android.view.View;
import android.view.ViewGroup;

import com.lorradex.component.BaseComponent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The layout of an ad's page once it is shown: each visible view's kind and its bounds on screen. */
final class PageLayoutCollector {
    final MotionRecorder recorder;

    PageLayoutCollector(MotionRecorder recorder) {
        this.recorder = recorder;
    }

    JSONObject collect(BaseComponent component) throws JSONException {
        View root = component == null ? null : component.getView();
        if (root == null) {
            return null;
        }
        JSONArray views = new JSONArray();
        add(root, views);
        return new JSONObject().put("scene_id", recorder.sceneId).put("views", views);
    }

    private void add(View view, JSONArray views) throws JSONException {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        views.put(new JSONObject().put("type", view.getClass().getSimpleName()).put("clickable", view.isClickable())
                .put("x", at[0]).put("y", at[1]).put("width", view.getWidth()).put("height", view.getHeight()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                add(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
