package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The client-made device id: a random id made on first use and kept in the app's preferences. */
public final class CdidProvider {
    private static final String PREFS = "host_cdid";
    private static final String KEY = "cdid";
    private static volatile String cached;

    private CdidProvider() {
    }

    public static synchronized String getCdid(Context context) {
        if (cached != null) {
            return cached;
        }
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cdid = prefs.getString(KEY, null);
        if (cdid == null) {
            cdid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, cdid).apply();
        }
        cached = cdid;
        return cdid;
    }
}
