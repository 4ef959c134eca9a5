package jaldalix.common.host;

import android.os.Build;

/** Which Android releases the plugin loader treats specially, and which dex optimisation each supports. */
public final class OsVersionChecker {
    private OsVersionChecker() {
    }

    /** Android 5.0 to 6.0. */
    public static boolean isAndroidLM() {
        return Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 23;
    }

    /** Android 12 and later. */
    public static boolean isAndroidS() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean supportsLMDexOpt() {
        return isAndroidLM();
    }

    public static boolean supportsSDexOpt() {
        return isAndroidS();
    }

    /** Android 7 to 11. */
    public static boolean supportsBasicDexOpt() {
        return Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 31;
    }
}
