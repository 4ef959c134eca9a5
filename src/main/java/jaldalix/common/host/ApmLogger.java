/*
 * Sends info, debug and error logging through a replaceable Logger3 held in a static field, which
 * starts as a built-in implementation writing to Android's Log.
 */
package jaldalix.common.host;

import android.util.Log;

public final class ApmLogger {

    /**
     * Callers such as the zip code read this flag to decide whether to log at all; the logging
     * methods here never check it.
     */
    public static boolean enabled = false;

    /**
     * Each method joins its varargs with no separator; error adds two spaces and the throwable's
     * stack trace after the joined message.
     */
    private static Logger3 defaultLogger = new Logger3() {
        @Override
        public void info(String tag, String... content) {
            StringBuilder sb = new StringBuilder(400);
            for (String s : content) {
                sb.append(s);
            }
            Log.i(tag, sb.toString());
        }

        @Override
        public void debug(String tag, String... content) {
            StringBuilder sb = new StringBuilder(400);
            for (String s : content) {
                sb.append(s);
            }
            Log.d(tag, sb.toString());
        }

        @Override
        public void error(String tag, Throwable e, String... message) {
            StringBuilder sb = new StringBuilder(400);
            for (String s : message) {
                sb.append(s);
            }
            String msg = sb.toString();
            if (msg == null) msg = "";
            Log.e(tag, msg + "  " + Log.getStackTraceString(e));
        }
    };

    private static Logger3 logger = defaultLogger;

    /**
     * When logger is null the call is dropped without any output.
     */
    public static void info(String tag, String... content) {
        if (logger != null)
            logger.info(tag, content);
    }

    public static void debug(String tag, String... content) {
        if (logger != null)
            logger.debug(tag, content);
    }

    public static void error(String tag, Throwable e, String... message) {
        if (logger != null)
            logger.error(tag, e, message);
    }
}
