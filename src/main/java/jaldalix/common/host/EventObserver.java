package jaldalix.common.host;

import org.json.JSONObject;

/** Receives AppLog's events and errors (see EventDispatcher). */
public interface EventObserver {
    void dispatchEvent(long id, String str, JSONObject json);

    void dispatchError(long id, String str);
}
