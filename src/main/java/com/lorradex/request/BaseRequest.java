package com.lorradex.request;

import android.os.SystemClock;

import com.lorradex.context.RequestContext;
import com.lorradex.service.ServiceRegistry;

import org.json.JSONObject;

/**
 * A client of the on-device strategy engine (the "pitaya" service): it sends its requests there,
 * under its name and version, and reads each answer into its own result. Without the engine, or
 * before the client is ready, a request ends in an error.
 */
public abstract class BaseRequest {
    /** The engine: runs a request of a named client and answers JSON (null: no answer). */
    public interface Engine {
        JSONObject run(String name, String version, JSONObject request);
    }

    public abstract String getName();

    public abstract String getVersion();

    public abstract boolean isReady();

    public abstract void init(boolean fromCache);

    /** Reads the engine's answer into this client's result. */
    public abstract Object predictAny(JSONObject response, RequestContext context);

    /** A new client of the class, initialised. */
    public static <T extends BaseRequest> T createInstance(Class<T> type) {
        try {
            T instance = type.getDeclaredConstructor().newInstance();
            instance.init(false);
            return instance;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public void send(Request request, Callback callback) {
        long start = SystemClock.elapsedRealtime();
        Object engine = ServiceRegistry.get("pitaya");
        if (!(engine instanceof Engine)) {
            if (callback != null) {
                callback.onError(-704, "engine not available", null);
            }
            return;
        }
        if (!isReady()) {
            if (callback != null) {
                callback.onError(-705, "not ready", null);
            }
            return;
        }
        JSONObject response = ((Engine) engine).run(getName(), getVersion(), request.toJson());
        if (callback == null) {
            return;
        }
        if (response == null) {
            callback.onError(-706, "no answer", null);
            return;
        }
        callback.onSuccess(predictAny(response, null), SystemClock.elapsedRealtime() - start);
    }
}
