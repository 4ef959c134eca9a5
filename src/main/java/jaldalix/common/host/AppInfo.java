package jaldalix.common.host;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's header info for event packs, and its status (0 while it is not ready to send). */
public class AppInfo {
    public final Context context;
    private final JSONObject params = new JSONObject();
    private volatile int status;

    public AppInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public synchronized void put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public synchronized JSONObject getParams() {
        return params;
    }
}
