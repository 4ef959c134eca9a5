package com.lorradex.business;

import com.lorradex.context.RequestContext;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A business of the strategy engine, one instance per class: its keys, how it reads the engine's
 * answer, and the ad's state it keeps (shown, closed, rewarded).
 */
public abstract class BaseBusiness {
    private static final Map<Class<?>, BaseBusiness> INSTANCES = new ConcurrentHashMap<>();

    public volatile boolean shown;
    public volatile boolean closed;
    public volatile boolean rewarded;

    /** The one instance of the class, made on first use. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseBusiness> T obtain(Class<T> type) {
        BaseBusiness instance = INSTANCES.get(type);
        if (instance == null) {
            synchronized (INSTANCES) {
                instance = INSTANCES.get(type);
                if (instance == null) {
                    try {
                        java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor();
                        c.setAccessible(true);
                        instance = c.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    INSTANCES.put(type, instance);
                }
            }
        }
        return (T) instance;
    }

    public abstract String getPackKey();

    public abstract String getBusinessKey();

    /** Reads the engine's answer. */
    public abstract Object create(JSONObject json, RequestContext context);

    public void markShown() {
        shown = true;
    }

    public void setCloseStatus(boolean isClose) {
        closed = isClose;
    }

    public void setRewardStatus(boolean isRewarded) {
        rewarded = isRewarded;
    }
}
