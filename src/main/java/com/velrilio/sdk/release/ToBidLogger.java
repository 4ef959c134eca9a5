/*
 * Implements the SDK logger interface by sending each message both to LogCollector.record and to
 * android.util.Log. Every level except INFO first checks isLoggable, so output needs debug mode on
 * and a level at or above minLevel; INFO methods skip that check. Messages arrive as lazy values,
 * which are not evaluated when the level is filtered out. There are three method families: plain
 * messages under customTag, explicit-tag messages prefixed with "[tag] ", and String.format
 * patterns with arguments.
 */
package com.velrilio.sdk.release;

import android.util.Log;

import com.velrilio.sdk.common.logger.LogCollector;
import com.velrilio.sdk.common.logger.LogFactory;

/**
 * SDK 日志实现
 * <p>
 * 日志同时输出到 logcat 与 {@link LogCollector#record(int, String, String)}（文件日志）。
 * 除 INFO 级别外，仅在调试模式开启且等级不低于最小等级时输出。
 *
 * @see com.velrilio.sdk.common.logger.LogFactory.ILogger
 */
public final class ToBidLogger implements LogFactory.ILogger {

    /** 默认 SDK 标签。 */
    public static final String DEFAULT_TAG = "ToBid";

    /** 等级：VERBOSE = 2（对齐 {@link Log#VERBOSE}）。 */
    public static final int VERBOSE = Log.VERBOSE;
    /** 等级：DEBUG = 3（对齐 {@link Log#DEBUG}）。 */
    public static final int DEBUG = Log.DEBUG;
    /** 等级：INFO = 4（对齐 {@link Log#INFO}）。 */
    public static final int INFO = Log.INFO;
    /** 等级：WARN = 5（对齐 {@link Log#WARN}）。 */
    public static final int WARN = Log.WARN;
    /** 等级：ERROR = 6（对齐 {@link Log#ERROR}）。 */
    public static final int ERROR = Log.ERROR;
    /** 等级：ASSERT = 7（对齐 {@link Log#ASSERT}）。 */
    public static final int ASSERT = Log.ASSERT;

    /** SDK 调试开关，默认 false。通过 {@link #setDebugMode(boolean, int)} 修改。 */
    public boolean debugMode = false;
    /** 调试日志的最小等级；低于此等级直接跳过。 */
    public int minLevel = LogLevelDefaults.DEFAULT_LEVEL;
    /** SDK 自定义全局 Tag；用于 logcat/文件日志。 */
    public String customTag = DEFAULT_TAG;

    public ToBidLogger() {
    }

    /**
     * 返回共享实例。
     *
     * @return ILogger 的共享单例实例
     */
    public static LogFactory.ILogger getShared() {
        return SharedHolder.getInstance();
    }

    /** 共享实例的持有类。 */
    public static final class SharedHolder {
        public static final ToBidLogger INSTANCE = new ToBidLogger();

        public static ToBidLogger getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 返回默认实例。
     *
     * @return ILogger 的默认实例
     */
    public static LogFactory.ILogger getDefault() {
        // The shared and default holders each create their own instance, so debug mode, level and
        // tag set on one do not affect the other.
        return DefaultHolder.getInstance();
    }

    /** 默认实例的持有类。 */
    public static final class DefaultHolder {
        public static final ToBidLogger INSTANCE = new ToBidLogger();

        public static ToBidLogger getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 是否允许输出：全局开关 + 最小等级同时成立。
     */
    public final boolean isLoggable(int level) {
        // Example: with debug mode on and minLevel WARN (5), DEBUG (3) is skipped while ERROR (6)
        // passes; with debug mode off, every gated level is skipped whatever its value.
        return debugMode && minLevel <= level;
    }

    /** 默认级别 (DEBUG) — 使用自定义全局 Tag。 */
    @Override
    public void d(LogFactory.ILazyValue<String> msg) {
        // A null supplier, or one that returns null, produces no output.
        if (!isLoggable(DEBUG) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        // The supplier is called a second time here, so it runs twice for each line that is
        // written.
        String m = msg.get();
        // In the plain variants, the file record and logcat receive the same tag and text.
        LogCollector.record(DEBUG, customTag, m);
        Log.d(customTag, m);
    }

    /** 默认级别 (ERROR) — 使用自定义全局 Tag。 */
    @Override
    public void e(LogFactory.ILazyValue<String> msg) {
        if (!isLoggable(ERROR) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        LogCollector.record(ERROR, customTag, m);
        Log.e(customTag, m);
    }

    /** 默认级别 (INFO) — 使用自定义全局 Tag，不受调试开关影响。 */
    @Override
    public void i(LogFactory.ILazyValue<String> msg) {
        // No isLoggable check: INFO lines are written even with debug mode off or with minLevel
        // above INFO.
        if (msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        LogCollector.record(INFO, customTag, m);
        Log.i(customTag, m);
    }

    // MARK: - 默认级别（使用自定义全局 Tag）

    /** 默认级别 (VERBOSE) — 使用自定义全局 Tag。 */
    @Override
    public void v(LogFactory.ILazyValue<String> msg) {
        if (!isLoggable(VERBOSE) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        LogCollector.record(VERBOSE, customTag, m);
        Log.v(customTag, m);
    }

    /** 默认级别 (WARN) — 使用自定义全局 Tag。 */
    @Override
    public void w(LogFactory.ILazyValue<String> msg) {
        if (!isLoggable(WARN) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        LogCollector.record(WARN, customTag, m);
        Log.w(customTag, m);
    }

    /** 默认级别 (ASSERT) — 使用自定义全局 Tag。 */
    @Override
    public void wtf(LogFactory.ILazyValue<String> msg) {
        if (!isLoggable(ASSERT) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        LogCollector.record(ASSERT, customTag, m);
        Log.wtf(customTag, m);
    }

    @Override
    public void setDebugMode(boolean enabled, int level) {
        // Affects only this instance. The level is stored as given, so a value above ASSERT (7)
        // silences every gated method while INFO still prints.
        this.debugMode = enabled;
        this.minLevel = level;
    }

    // MARK: - 显式 TAG

    /** 显式 TAG (INFO)，不受调试开关影响。 */
    @Override
    public void i(String fmt, LogFactory.ILazyValue<String> msg) {
        if (msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        // Example: tag "Net" and text "ok" give "[Net] ok". The file record is filed under "Net",
        // while logcat uses customTag.
        String tagged = "[" + fmt + "] " + m;
        LogCollector.record(INFO, fmt, tagged);
        Log.i(customTag, tagged);
    }

    /** 显式 TAG (DEBUG)。 */
    @Override
    public void d(String fmt, LogFactory.ILazyValue<String> msg) {
        if (!isLoggable(DEBUG) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        String tagged = "[" + fmt + "] " + m;
        LogCollector.record(DEBUG, fmt, tagged);
        Log.d(customTag, tagged);
    }

    @Override
    public void wtf(String fmt, LogFactory.ILazyValue<String> msg) {
        if (!isLoggable(ASSERT) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        String tagged = "[" + fmt + "] " + m;
        LogCollector.record(ASSERT, fmt, tagged);
        Log.wtf(customTag, tagged);
    }

    @Override
    public void e(String fmt, LogFactory.ILazyValue<String> msg) {
        if (!isLoggable(ERROR) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        String tagged = "[" + fmt + "] " + m;
        LogCollector.record(ERROR, fmt, tagged);
        Log.e(customTag, tagged);
    }

    /** 显式 TAG (VERBOSE)，logcat 使用传入的 TAG。 */
    @Override
    public void v(String fmt, LogFactory.ILazyValue<String> msg) {
        if (!isLoggable(VERBOSE) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        String tagged = "[" + fmt + "] " + m;
        LogCollector.record(VERBOSE, fmt, tagged);
        // Unlike the other explicit-tag methods, this one gives logcat the passed tag rather than
        // customTag.
        Log.v(fmt, tagged);
    }

    /** 显式 TAG (WARN)。 */
    @Override
    public void w(String fmt, LogFactory.ILazyValue<String> msg) {
        if (!isLoggable(WARN) || msg == null) {
            return;
        }
        if (msg.get() == null) {
            return;
        }
        String m = msg.get();
        String tagged = "[" + fmt + "] " + m;
        LogCollector.record(WARN, fmt, tagged);
        Log.w(customTag, tagged);
    }

    /**
     * 格式化版本 (DEBUG)：以 {@link String#format(String, Object...)} 套用参数。
     */
    @Override
    public void d(String tag, LogFactory.ILazyValue<String> fmt, Object... args) {
        // Only the pattern is lazy; the caller has already evaluated args.
        if (!isLoggable(DEBUG) || fmt == null) {
            return;
        }
        if (fmt.get() == null) {
            return;
        }
        // Example: tag "Ad", pattern "id=%d" and argument 7 give "[Ad] id=7". A pattern that does
        // not fit the arguments throws from String.format, and nothing here catches it.
        String formatted = String.format(fmt.get(), args);
        String msg = "[" + tag + "] " + formatted;
        LogCollector.record(DEBUG, tag, msg);
        Log.d(customTag, msg);
    }

    @Override
    public void setCustomTAG(String tag) {
        // Stored as given with no default substitution; later plain-variant calls use it for both
        // the file record and logcat.
        this.customTag = tag;
    }

    @Override
    public boolean isDebug() {
        return this.debugMode;
    }

    /** 格式化版本 (ERROR)。 */
    @Override
    public void e(String tag, LogFactory.ILazyValue<String> fmt, Object... args) {
        if (!isLoggable(ERROR) || fmt == null) {
            return;
        }
        if (fmt.get() == null) {
            return;
        }
        String formatted = String.format(fmt.get(), args);
        String msg = "[" + tag + "] " + formatted;
        LogCollector.record(ERROR, tag, msg);
        Log.e(customTag, msg);
    }

    /**
     * 拼接多层 TAG 前缀，形如 {@code [a] [b] }。
     */
    public final LogFactory.ILazyValue<String> buildTagPrefix(String... tags) {
        // The tags are joined only when the returned value's get() is called. Null or no tags give
        // an empty string, and "a", "b" give "[a] [b] ".
        return () -> {
            if (tags == null || tags.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (String t : tags) {
                sb.append('[').append(t).append("] ");
            }
            return sb.toString();
        };
    }

    /** 将参数拼接为 {@code [a] [b] } 形式。 */
    public final String joinArgs(Object... args) {
        // String.valueOf turns a null element into "[null] "; null or empty args give an empty
        // string.
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object a : args) {
            sb.append('[').append(String.valueOf(a)).append("] ");
        }
        return sb.toString();
    }
}
