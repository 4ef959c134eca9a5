/*
 * Routes messages from the shared Logger facade into a VLog file logger and, under some
 * conditions, into Android logcat. init must run first: it sets the static debugMode flag, builds
 * the VLog instance from ConfigProvider settings and registers an instance of this class as
 * Logger's handler. Each level has a plain method and a Throwable overload; the overload appends a
 * stack string and calls the plain one, so all routing happens in the plain method.
 */
package jaldalix.common.host;

import android.content.Context;
import android.util.Log;

import com.ralnevan.insight.log.ILog;
import com.ralnevan.insight.log.VLog;
import com.ralnevan.insight.log.VLogConfig;
import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class ALoggerImpl extends Logger.ILogWritter {
    private static String TAG = "ALoggerImpl";
    /**
     * Folder names combined by init into the debug-mode paths volc_log/cache (buffer) and
     * volc_log/logs (log files) under the app's external files directory.
     */
    private static String volcLogDir = "volc_log";
    private static String cacheDir = "cache";
    private static String logsDir = "logs";

    /**
     * Static state shared by every handler instance; vLog stays null until init, so earlier calls
     * can reach logcat at most.
     */
    private static boolean debugMode = false;
    private static ILog vLog = null;

    public static void init(Context context) {
        debugMode = ApmInsightHelper.INSTANCE.isEnabled(context);
        ConfigProvider.VLogSettings vLogSettings = ConfigProvider.getInstance().vLogSettings;
        String bufferDirPath = null;
        String logsDirPath = null;
        boolean encrypt = true;
        boolean compress = true;
        // Only debug mode sets explicit buffer and log paths and turns compression and encryption
        // off; otherwise both paths stay null for the optional setters and both flags stay true.
        if (debugMode) {
            File volcLogDirs = new File(context.getExternalFilesDir(volcLogDir), cacheDir);
            bufferDirPath = volcLogDirs.getAbsolutePath();

            File logsDirs = new File(context.getExternalFilesDir(volcLogDir), logsDir);
            logsDirPath = logsDirs.getAbsolutePath();

            compress = false;
            encrypt = false;
        }


        VLogConfig vLogConfig = new VLogConfig.Builder(context)
                // 日志保存时间（天）
                .setLogFileExpDays(vLogSettings.logExpDays)
                // 日志文件目录占用空间最大值
                .setMaxDirSize(vLogSettings.maxDirSize)
                // 单个日志文件最大值
                .setPerSize(vLogSettings.perSize)
                // 缓冲区路径（optional）
                .setBufferDirPath(bufferDirPath)
                // 日志文件路径（optional）
                .setLogDirPath(logsDirPath)
                // 日志文件是否压缩
                .setCompress(compress)
                // 日志是否加密
                .setEncrypt(encrypt)
                // 设置日志级别
                .setLevel(vLogSettings.level)
                // 设置子进程日志目录最大大小比例
                .setSubProcessMaxDirSizeRatio(vLogSettings.getSubProcessMaxRatio())
                .build();
        VLog.setDebug(debugMode);
        vLog = VLog.createInstance(vLogConfig, "YOUR_VLOG_AID");

        Logger.registerLogHandler(new ALoggerImpl());

        // A value of -1 or lower means no level was chosen and falls back to Log.INFO (4); a value
        // such as 3 (Log.DEBUG) is passed through unchanged.
        int currentDebugLevel = ApmInsightHelper.INSTANCE.getDebugLevel(context);
        if (currentDebugLevel <= -1) {
            currentDebugLevel = Log.INFO;
        }
        Logger.setLogLevel(currentDebugLevel);
    }

    /**
     * Walks the cause chain first: if any link is an UnknownHostException, for example an
     * IOException caused by one, a fixed short marker replaces the whole trace. A null throwable
     * gives an empty string, and anything thrown while printing is swallowed, so whatever was
     * written before that is returned.
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable throwable = tr;
        while (throwable != null) {
          if (throwable instanceof UnknownHostException) {
            return "OSDK:UnknownHostException";
          }
          throwable = throwable.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            tr.printStackTrace(pw);
        } catch (Throwable throwables) {
        }
        pw.flush();
        return sw.toString();
    }

    @Override
    public void logV(String tag, String text) {
        if (vLog != null) {
            vLog.v(tag, text);
        }

        // Verbose, debug and info reach logcat only outside debug mode and when running on cloud,
        // whereas warnings and errors need only the first condition.
        if (!debugMode && CommonCoreData.getInstance().isRunningCloud()) {
            Log.v(tag, text);
        }
    }

    @Override
    public void logV(String tag, String text, Throwable tr) {
        // A null throwable adds nothing; otherwise a newline and the stack string are appended, so
        // the message follows the same routing as the two-argument call.
        if (tr == null) {
            logV(tag, text);
        } else {
            logV(tag, text + "\n" + getStackTraceString(tr));
        }
    }

    @Override
    public void logD(String tag, String text) {
        if (vLog != null) {
            vLog.d(tag, text);
        }

        if (!debugMode && CommonCoreData.getInstance().isRunningCloud()) {
            Log.d(tag, text);
        }
    }

    @Override
    public void logD(String tag, String text, Throwable tr) {
        if (tr == null) {
            logD(tag, text);
        } else {
            logD(tag, text + "\n" + getStackTraceString(tr));
        }
    }

    @Override
    public void logI(String tag, String text) {
        if (vLog != null) {
            vLog.i(tag, text);
        }

        if (!debugMode && CommonCoreData.getInstance().isRunningCloud()) {
            Log.i(tag, text);
        }
    }

    @Override
    public void logI(String tag, String text, Throwable tr) {
        if (tr == null) {
            logI(tag, text);
        } else {
            logI(tag, text + "\n" + getStackTraceString(tr));
        }
    }

    @Override
    public void logW(String tag, String text) {
        if (vLog != null) {
            vLog.w(tag, text);
        }

        // Outside debug mode warnings always go to logcat as well, regardless of the cloud check.
        if (!debugMode) {
            Log.w(tag, text);
        }
    }

    @Override
    public void logW(String tag, String text, Throwable tr) {
        if (tr == null) {
            logW(tag, text);
        } else {
            logW(tag, text + "\n" + getStackTraceString(tr));
        }
    }

    @Override
    public void logE(String tag, String text) {
        if (vLog != null) {
            vLog.e(tag, text);
        }
        if (!debugMode) {
            Log.e(tag, text);
        }
    }

    @Override
    public void logE(String tag, String text, Throwable tr) {
        if (tr == null) {
            logE(tag, text);
        } else {
            logE(tag, text + "\n" + getStackTraceString(tr));
        }
    }

    /**
     * logK has no level of its own and is logged as a warning, so it follows logW's routing.
     */
    @Override
    public void logK(String tag, String text) {
        logW(tag, text);
    }
}
