/*
 * Installs this object as the process-wide uncaught exception handler when the singleton is first
 * created, keeping the previous handler to chain to. Loading code records its current stage, the
 * core file in use and a version tag through setInitRecord or markInitStart. On a crash whose
 * stack contains a class under this class's package prefix, an unfinished record's tag is marked
 * disabled in PluginUpdater and its file is deleted. The previous handler then runs, or the
 * process is killed if there was none.
 */
package com.velrilio.sdk.host.internal;

import android.os.Process;
import android.text.TextUtils;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler getInstance() {
        // The first call builds the instance, which registers the handler as a side effect.
        return InstanceHolder.get();
    }

    public static final class InstanceHolder {
        public static final CrashHandler INSTANCE = new CrashHandler();

        public static CrashHandler get() {
            return INSTANCE;
        }
    }

    /**
     * Captured before replacement, so crashes still reach the handler that existed earlier.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Volatile so the crashing thread sees the latest record written by the loading thread.
     */
    public volatile InitRecord initRecord;
    public String packagePrefix;

    public void setInitRecord(InitRecord initRecord) {
        this.initRecord = initRecord;
    }

    public static final class InitRecord {
        public final InitStage stage;
        public final File file;
        public final String tag;

        public InitRecord(InitStage stage, File file, String tag) {
            this.stage = stage;
            this.file = file;
            this.tag = tag;
        }

        public final String getStageName() {
            String stageName;
            switch (stage) {
                case READ_DEFAULT:
                    stageName = "read_default";
                    break;
                case LOAD_PLUGIN:
                    stageName = "load_plugin";
                    break;
                case READ_HISTORY:
                    stageName = "read_history";
                    break;
                case READ_PB:
                    stageName = "read_pb";
                    break;
                case START_INIT:
                    stageName = "start_init";
                    break;
                default:
                    stageName = "unknown";
                    break;
            }
            return stageName;
        }

        @Override
        public String toString() {
            return getStageName() + "; " + (file == null ? "" : file);
        }
    }

    public final void cleanupCrashState() {
        InitRecord record = initRecord;
        // Nothing to clean when no record exists, loading finished, or no file was recorded; the
        // record from markInitStart has a null file.
        if (record == null || record.stage == InitStage.INIT_DONE || record.file == null) {
            return;
        }

        // 记录引发崩溃的版本为禁用版本
        if (!TextUtils.isEmpty(record.tag)) {
            PluginUpdater.InstanceHolder.get().setDisabledVersion(record.tag);
        }
        // If the first delete fails, the file is made writable and deleted once more; the second
        // result is ignored.
        if (!record.file.delete()) { // 尝试删除引发本次 Crash 的核心
            record.file.setWritable(true);
            record.file.delete();
        }
    }

    public enum InitStage {
        // 以下为核心载入流程中定义的阶段
        START_INIT,
        READ_DEFAULT, // 是否能读出默认版本
        READ_HISTORY, // 是否能读出历史版本
        READ_PB, // 是否能读出最新版本
        LOAD_PLUGIN,
        INIT_DONE,
    }

    public void markInitStart() {
        initRecord = new InitRecord(InitStage.START_INIT, null, null);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 仅当崩溃堆栈来自 SDK 时，清理当前初始化中的核心
        if (isCrashFromSdk(e)) {
            cleanupCrashState();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    public final boolean isCrashFromSdk(Throwable e) {
        String pkg = this.packagePrefix;
        if (pkg == null || pkg.isEmpty()) {
            return false;
        }

        StackTraceElement[] ele = e.getStackTrace();
        for (StackTraceElement value : ele) {
            String className = value.getClassName();
            // This is a substring match, not a prefix match, so any class name containing the
            // prefix counts.
            if (className.contains(pkg)) {
                return true;
            }
        }

        return false;
    }

    public CrashHandler() {
        initPackagePrefix();
        // Must be read before the next line, or the saved handler would be this object itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public final void initPackagePrefix() {
        String className = this.getClass().getName();
        // For com.velrilio.sdk.host.internal.CrashHandler, the third '.' follows "sdk", giving
        // "com.velrilio.sdk".
        this.packagePrefix = substringBeforeNth(className, '.', 3);
    }

    // 截取第 n 个分隔符之前的字符串
    public final String substringBeforeNth(String str, char ch, int n) {
        if (str == null || str.isEmpty() || n <= 0) {
            return str;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch && ++count == n) {
                return str.substring(0, i);
            }
        }
        // With fewer than n separators, the whole string is returned.
        return str;
    }
}
