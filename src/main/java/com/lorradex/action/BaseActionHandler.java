package com.lorradex.action;

import android.content.Context;

import java.util.Map;

/**
 * Matches what happened (e.g. a sensor action's id and state) against one configured action: its config ("id" or
 * "name", "state"), the owner it acts for, and the callback told of a match.
 */
public abstract class BaseActionHandler {
    public final Context context;
    public Map<String, Object> config;
    public Owner owner;
    public Callback callback;
    public Object extra;
    public Action action;

    public BaseActionHandler(Context context) {
        this.context = context;
    }

    public abstract boolean matchAction(Object... params);

    /** Whom the action is for; resolve gives the live target, null once it is gone. */
    public interface Owner {
        Object resolve(Owner owner);
    }

    /** The configured action: whether its match is tracked. */
    public interface Action {
        boolean isTracked();
    }

    public interface Callback {
        void onMatched(Owner owner, Object extra, boolean tracked, Action action);
    }
}
