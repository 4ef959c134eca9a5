/*
 * Holds one log record (time, thread, level, tag, message, throwable and optional tips) and
 * renders it as one text entry. Builder creates the record stamped with the current time, and
 * callers fill it through chained setters. build returns that same instance rather than a copy.
 * toString joins the formatted time, thread, level name, tag and message, then adds the tips only
 * when remind is set, and a stack trace only when a throwable exists. Most methods first call
 * PatchProxy.proxy, and a non-null result is returned in place of the method's own result.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog;

import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogInfo {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String NEW_LINE = "\n";
    private static final String SPLIT_BEFORE_TIPS = " #### ";
    private static final String SPLIT_BEFORE_TAG = "/";
    private static final String SPLIT_BEFORE_MESSAGE = ": ";
    private static final String SPLIT_SPACE = " ";

    /**
     * Each thread gets its own SimpleDateFormat, because that class keeps mutable parse and format
     * state and must not be shared across threads; getTimeString is its reader.
     */
    private static final ThreadLocal<SimpleDateFormat> threadLocalDateFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bac86629a5b36b8e6e0d4ced3a4b9296");
            return proxy != null ? (SimpleDateFormat) proxy.result : createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bac86629a5b36b8e6e0d4ced3a4b9296");
            return proxy != null ? (SimpleDateFormat) proxy.result : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }

    };

    /**
     * Numeric levels 2 to 6 paired with display names; getLevelString and getLevelByString convert
     * between the two sets.
     */
    public interface Level {

        int VERBOSE = 2;
        int DEBUG = 3;
        int INFO = 4;
        int WARN = 5;
        int ERROR = 6;

        String VERBOSE_STRING = "Verbose";
        String DEBUG_STRING = "Debug";
        String INFO_STRING = "Info";
        String WARN_STRING = "Warn";
        String ERROR_STRING = "Error";

    }

    /**
     * The fields are public, so code outside Builder can overwrite them; Builder.tips is the only
     * code here that sets remind to true.
     */
    public long time;
    public String thread;
    public int level;
    public String tag;
    public String message;
    public Throwable throwable;
    public boolean remind;
    public String tips;

    public static String getLevelString(int level) {
        switch (level) {
            case Level.VERBOSE:
                return Level.VERBOSE_STRING;
            case Level.DEBUG:
                return Level.DEBUG_STRING;
            case Level.INFO:
                return Level.INFO_STRING;
            case Level.WARN:
                return Level.WARN_STRING;
            case Level.ERROR:
                return Level.ERROR_STRING;

            // Unknown levels such as 0 or 7 map to an empty string, so toString then prints
            // nothing before the "/" tag separator.
            default:
                return "";
        }
    }

    public static int getLevelByString(String levelString) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{levelString}, null, changeQuickRedirect, true, "c987ddb5f7ef2e5894e592c899ffc44f");
        if (proxy != null) {
            return (int) proxy.result;
        }
        // Matching is case-sensitive: "Info" gives 4, but "info" or any unknown text gives 0. A
        // null argument makes the string switch throw NullPointerException, unless the proxy has
        // already returned a result.
        switch (levelString) {
            case Level.VERBOSE_STRING:
                return Level.VERBOSE;
            case Level.DEBUG_STRING:
                return Level.DEBUG;
            case Level.INFO_STRING:
                return Level.INFO;
            case Level.WARN_STRING:
                return Level.WARN;
            case Level.ERROR_STRING:
                return Level.ERROR;

            default:
                return 0;
        }
    }

    /**
     * Instances come only from Builder, so every record starts with its creation time set.
     */
    private LogInfo() {
    }

    public static LogInfo.Builder builder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "c259d5511056193ed01325877678f37e");
        return proxy != null ? (LogInfo.Builder) proxy.result : new LogInfo.Builder();
    }

    public long getTime() {
        return time;
    }

    public String getThread() {
        return thread;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isRemind() {
        return remind;
    }

    public String getTips() {
        return tips;
    }

    public String getTimeString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aa9d9d075ec066e3a148de234b610fe8");
        // A time of zero or less prints "--". Builder always stores the current time, so "--"
        // appears only after the public field is reassigned.
        return proxy != null ? (String) proxy.result : time > 0 ? threadLocalDateFormat.get().format(new Date(time)) : "--";
    }

    public String getLevelString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6c95d9d169de8ab81fa42ca9f02748ab");
        return proxy != null ? (String) proxy.result : getLevelString(level);
    }

    public String getStackTraceString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ac23a22ff4f81e0a9bf2d26e26ab4b4b");
        return proxy != null ? (String) proxy.result : getStackTraceString(throwable);
    }

    //<editor-fold desc="static">

    public static String getStackTraceString(Throwable t) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{t}, null, changeQuickRedirect, true, "154819ccbf33a6364a4addcd4b5accc0");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Before printing anything, the loop walks the whole cause chain. If any link is an
        // UnknownHostException, a fixed short marker is returned instead of the full trace.
        if (t == null) return "";

        Throwable tmp = t;
        while (tmp != null) {
            if (tmp instanceof UnknownHostException) {
                return "OSDK:UnknownHostException";
            }
            tmp = tmp.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Any error thrown while printing the trace is swallowed, and whatever was already written
        // is returned.
        try {
            t.printStackTrace(pw);
        } catch (Throwable ex) {
        }
        // Flushing pushes any output still buffered in the PrintWriter into the StringWriter
        // before it is read.
        pw.flush();
        return sw.toString();
    }

    public static class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * All setters write into this single instance, and build hands out the same object, so
         * setters called after build still change the returned record.
         */
        private final LogInfo logInfo;

        private Builder() {
            logInfo = new LogInfo();
            // The timestamp is taken when the builder is created, not when build is called.
            logInfo.time = System.currentTimeMillis();
        }

        public LogInfo.Builder thread(String thread) {
            logInfo.thread = thread;
            return this;
        }

        public LogInfo.Builder level(int level) {
            logInfo.level = level;
            return this;
        }

        public LogInfo.Builder tag(String tag) {
            logInfo.tag = tag;
            return this;
        }

        public LogInfo.Builder message(String message) {
            logInfo.message = message;
            return this;
        }

        public LogInfo.Builder throwable(Throwable throwable) {
            logInfo.throwable = throwable;
            return this;
        }

        public Builder tips(String tips) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tips}, this, changeQuickRedirect, false, "2beae998f7cc86a1f65e6c6a91175492");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            // remind turns true only when StringUtil.isNotNullOrEmpty accepts the tips. A later
            // null or empty value overwrites tips but leaves remind true.
            if (StringUtil.isNotNullOrEmpty(tips)) {
                logInfo.remind = true;
            }
            logInfo.tips = tips;
            return this;
        }

        public LogInfo build() {
            return logInfo;
        }

    }

    //</editor-fold>

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2fa840f79e808b52c7e899e112349315");
        if (proxy != null) {
            return (String) proxy.result;
        }
        final StringBuilder msgBuilder = new StringBuilder();
        // Example: level 4, thread "main", tag "Net" and message "ok" give "<time> main Info/Net:
        // ok". A null thread, tag or message is appended as the text "null".
        msgBuilder.append(getTimeString())
                .append(SPLIT_SPACE)
                .append(getThread())
                .append(SPLIT_SPACE)
                .append(getLevelString())
                .append(SPLIT_BEFORE_TAG)
                .append(getTag())
                .append(SPLIT_BEFORE_MESSAGE)
                .append(message);

        // Tips are added after the " #### " separator only when remind was set by Builder.tips.
        if (isRemind()) {
            msgBuilder.append(SPLIT_BEFORE_TIPS)
                    .append(getTips());
        }
        if (getThrowable() != null) {
            msgBuilder.append(NEW_LINE)
                    .append(getStackTraceString());
        }
        // Every entry ends with a newline, even after a stack trace, so entries written one after
        // another stay on separate lines.
        msgBuilder.append(NEW_LINE);
        return msgBuilder.toString();
    }

}
