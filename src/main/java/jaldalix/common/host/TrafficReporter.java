/*
 * Process-wide Observable that packs one request's URL, byte counts, content type and log into a
 * map and pushes it to every registered observer.
 */
package jaldalix.common.host;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class TrafficReporter extends Observable {
    public static final String KEY_URL = "url";
    public static final String KEY_SENT_BYTES = "sent_bytes";
    public static final String KEY_RECEIVED_BYTES = "received_bytes";
    public static final String KEY_REQUEST_LOG = "request_log";
    public static final String KEY_CONTENT_TYPE = "content_type";

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TrafficReporter sInstance;

    public static TrafficReporter getInstance() {
        if (sInstance == null) {
            synchronized (TrafficReporter.class) {
                if (sInstance == null) {
                    sInstance = new TrafficReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Report network traffic information
     */
    public void reportTraffic(final String url, final long sent, final long received, final String contentType, final String requestLog) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_URL, url);
        // The byte counts are boxed to Long, so observers must cast these map values to Long, not
        // Integer.
        map.put(KEY_SENT_BYTES, sent);
        map.put(KEY_RECEIVED_BYTES, received);
        map.put(KEY_CONTENT_TYPE, contentType);
        map.put(KEY_REQUEST_LOG, requestLog);

        notifyTrafficChanged(map);
    }

    private void notifyTrafficChanged(Map<String, Object> data) {
        // notifyObservers does nothing unless setChanged was called first; it then clears the flag
        // and calls each observer synchronously on the caller's thread.
        setChanged();
        notifyObservers(data);
    }
}
