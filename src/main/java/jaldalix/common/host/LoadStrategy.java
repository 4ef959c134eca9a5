package jaldalix.common.host;

import android.os.Build;

/** How a plugin's dex goes into its class loader: added by addDexPath (Android 7.x and 12+), or from the shared dex paths. */
public final class LoadStrategy {
    public static volatile boolean sharedDex;

    private LoadStrategy() {
    }

    public static boolean useAddDexPath() {
        return (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 25) || OsVersionChecker.isAndroidS();
    }

    public static boolean useSharedDex() {
        return sharedDex;
    }
}
