/*
 * Decides whether an incoming action, given as an id string and a state string, matches the id and
 * state held in the inherited config map. On a match it notifies the inherited callback, if one is
 * set, and returns true.
 */
package com.lorradex.sensor;

import android.content.Context;
import android.text.TextUtils;

import com.lorradex.action.BaseActionHandler;
import com.lorradex.annotation.Keep;

@Keep(value = {0, 1, 1039, 5})
public class ActionMatcher extends BaseActionHandler {
    public String state;

    public ActionMatcher(Context context) {
        super(context);
    }

    @Override
    public boolean matchAction(Object... params) {
        // A missing or non-String argument becomes an empty string instead of failing the cast.
        String actionId = params.length > 0 && params[0] instanceof String ? (String) params[0] : "";
        String actionState = params.length > 1 && params[1] instanceof String ? (String) params[1] : "";

        if (config == null || config.size() <= 0) {
            return false;
        }

        // The id is read from "id", falling back to "name". A missing "state" key becomes an empty
        // string, so it matches an empty incoming state.
        Object rawId = config.get("id");
        if (rawId == null) {
            rawId = config.get("name");
        }
        String configId = rawId != null ? String.valueOf(rawId) : "";
        Object rawState = config.get("state");
        state = rawState != null ? String.valueOf(rawState) : "";

        if (TextUtils.isEmpty(configId)) {
            return false;
        }
        if (owner.resolve(owner) == null) {
            return false;
        }

        boolean matchId = TextUtils.equals(actionId, configId);
        boolean matchState = TextUtils.equals(actionState, state);
        if (matchId && matchState) {
            if (callback != null) {
                callback.onMatched(owner, extra, action.isTracked(), action);
            }
            return true;
        }
        return false;
    }
}
