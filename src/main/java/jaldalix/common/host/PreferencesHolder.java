package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;

/** The host's own preferences file, opened once. */
public final class PreferencesHolder {
    public static final PreferencesHolder preferences = new PreferencesHolder("host_install_prefs");

    private final String name;
    private volatile SharedPreferences prefs;

    private PreferencesHolder(String name) {
        this.name = name;
    }

    public SharedPreferences get(Context context) {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }
}
