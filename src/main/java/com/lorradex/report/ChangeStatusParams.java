/*
 * Writes integer status and type values into the JSON object of a MaterialMeta, with booleans
 * stored as 1 or 0. Every setter goes through putParam, so setTarget must come first.
 */
package com.lorradex.report;

import com.lorradex.cp.Keep;
import com.lorradex.autotest.MaterialMeta;

import org.json.JSONException;

@Keep({0, 1, 1613, 26})
public class ChangeStatusParams {
    // Public, so callers can also swap it directly; putParam reads it at each call.
    public MaterialMeta target;

    public void setTarget(MaterialMeta materialMeta) {
        target = materialMeta;
    }

    public void setConfigChangeType(int type)
    {
        putParam("config_change_type", type);
    }
    public void setRealChangeType(int type) {
        putParam("real_change_type",type);
    }
    public void setBusinessNotifyStatus(int status) {
        putParam("business_notify_status", status);
    }
    public void setVideoCountdownStatus(int status) {
        putParam("video_countdown_status", status);
    }
    public void setJumpDestType(int type) {
        putParam("jump_dest_type", type);
    }
    public void setAbStyle(boolean abStyle) {
        putParam("is_ab_style", abStyle ? 1 : 0);
    }
    public void setPredictInEndcard(boolean predictInEndcard) {
        putParam("predict_in_endcard", predictInEndcard ? 1 : 0);
    }

    // Writes the value into the target's JSON object.
    private void putParam(String key, int value)
    {
        // Values set before a target exists are dropped, not kept for later.
        if (target == null) {
            return;
        }
        try {
            // An existing key is overwritten, so the last call for a key wins.
            target.json.put(key, value);
        } catch (JSONException ignored) {
            // the value is simply not recorded
        }
    }
}
