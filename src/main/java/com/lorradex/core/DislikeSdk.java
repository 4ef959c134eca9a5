package com.lorradex.core;

import android.content.Context;
import android.util.TypedValue;

import com.lorradex.bridge3.NodeBridge;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;
import com.lorradex.model.DislikeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The dislike feature's helpers: sizes for its views, and the report of a chosen reason. */
public final class DislikeSdk {
    public static final Ui UI = new Ui();
    public static final Reporter REPORTER = new Reporter();

    private DislikeSdk() {
    }

    public static Ui ui() {
        return UI;
    }

    public static Reporter reporter() {
        return REPORTER;
    }

    public static class Ui {
        public int dpToPx(Context context, float dp) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
        }
    }

    public static class Reporter {
        /** Logs the reason the person chose ("dislike" on the event log). */
        public void handleSelection(DislikeInfo info, NodeBridge value) {
            JSONObject params = new JSONObject();
            try {
                params.put("filter_word", value == null ? null : value.getName());
                params.put("filter_tag", value == null ? null : value.getTag());
            } catch (JSONException ignored) {
            }
            EventQueue.add(new AdLogEvent("dislike", params));
        }
    }
}
