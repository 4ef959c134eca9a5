/*
 * Callback contract for readiness, named events carrying a JSONArray, and setup.
 */
package jaldalix.common.host;

import android.content.Context;

import org.json.JSONArray;

public interface SdkCallback {
    boolean isReady();

    void onEvent(String str, JSONArray array);

    void setup(boolean enabled, Context context);
}
