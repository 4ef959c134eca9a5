/*
 * Routes log messages to an ILogger set through init, falling back to logcat under the tag
 * "AppLog" only when the app is debuggable. Until init runs, logger is null and debugEnabled is
 * false, so messages are dropped.
 */
package jaldalix.common.host;

import android.content.Context;
import android.util.Log;

import com.ralnevan.applog.ILogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Logger2 {
    public static boolean debugEnabled;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static ILogger logger;
    public static int version;

    static {
        // String.valueOf(20190).charAt(0) is '2', below '4', so version stays 20190.
        int i = 20190;
        if (String.valueOf(20190).charAt(0) >= '4') {
            i = 10019789;
        }
        version = i;
    }

    public static void init(Context context, ILogger customLogger) {
        if (PatchProxy.proxy(new Object[]{context, customLogger}, null, changeQuickRedirect, true, "49f559f52d7526dc96d6e042b3f042c0") != null) {
            return;
        }
        try {
            // 2 is ApplicationInfo.FLAG_DEBUGGABLE
            debugEnabled = (context.getApplicationInfo().flags & 2) != 0;
        } catch (Throwable ignored) {
            // If the flags cannot be read, for example with a null Context, debug output is turned
            // on.
            debugEnabled = true;
        }
        logger = customLogger;
    }

    public static void log(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "ba5df52a4bb20992a2c50218b096772d") != null) {
            return;
        }
        log(str, null);
    }

    public static void log(String str, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{str, throwable}, null, changeQuickRedirect, true, "4b6808053055878083bb533e96db39ef") != null) {
            return;
        }
        // The logger is read once into a local, so a concurrent init cannot change it between the
        // null check and the call.
        ILogger current = logger;
        if (current != null) {
            current.log(str, throwable);
        } else if (debugEnabled) {
            Log.d("AppLog", str, throwable);
        }
    }

    public static void log(Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{throwable}, null, changeQuickRedirect, true, "96fff2cddeee4e6ab1f2ec9ed3df7f0f") != null) {
            return;
        }
        // Logs the throwable under a fixed message.
        log("U SHALL NOT PASS!", throwable);
    }
}
