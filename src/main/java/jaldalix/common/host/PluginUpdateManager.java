package jaldalix.common.host;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

/** The state of a plugin update, for the update screen to watch, whether that screen shows, and its events. */
public final class PluginUpdateManager {
    public static final PluginUpdateManager INSTANCE = new PluginUpdateManager();

    private final MutableLiveData<PluginUpdateState> updateState = new MutableLiveData<>();
    private volatile boolean updatingUiShown;

    private PluginUpdateManager() {
    }

    public LiveData<PluginUpdateState> getUpdateState() {
        return updateState;
    }

    /** Posts a new state (from any thread). */
    public void setUpdateState(PluginUpdateState state) {
        updateState.postValue(state);
    }

    public boolean isUpdatingUiShown() {
        return updatingUiShown;
    }

    public void setUpdatingUiShown(boolean shown) {
        updatingUiShown = shown;
    }

    public void sendEvent(String event, JSONObject params) {
        AppLog.onEventV3(event, params == null ? new JSONObject() : params);
    }
}
