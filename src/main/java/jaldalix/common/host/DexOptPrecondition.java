package jaldalix.common.host;

import android.content.Context;
import android.os.PowerManager;

/** Dex optimisation runs only when some plugin waits for it and the device is not saving power. */
public final class DexOptPrecondition {
    private DexOptPrecondition() {
    }

    public static boolean isSatisfied(Context context) {
        if (context == null || DexOptPreferences.get(context).getAll().isEmpty()) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || !pm.isPowerSaveMode();
    }
}
