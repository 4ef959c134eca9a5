/*
 * Runnable that records an install start by setting the boolean "_install_started_v2" to true in
 * the preferences PreferencesHolder gives for the stored Context.
 */
package jaldalix.common.host;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class InstallStartMarker implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Context context;

    public InstallStartMarker(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "653d33a6b76a8bbc81ceb842bf302528") != null) {
            return;
        }
        // Running it again only rewrites the same true value.
        PreferencesHolder.preferences.get(this.context).edit().putBoolean("_install_started_v2", true).apply();
    }
}
