package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;

/** The plugins waiting for dex optimisation: plugin name to version. */
public final class DexOptPreferences {
    private DexOptPreferences() {
    }

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("zeus_dexopt_pending", Context.MODE_PRIVATE);
    }

    public static void addPending(Context context, String pluginName, int version) {
        get(context).edit().putInt(pluginName, version).apply();
    }
}
