/*
 * Static facade over the shared FileLogCollector instance. Each method fetches it through
 * getInstance() and either forwards the call or reads one of its fields, so this class holds no
 * state of its own and every caller sees the same settings, current file and directory. The
 * javadoc pattern of checking isEnabled() before building an expensive message lets callers skip
 * that work while collection is off.
 */
package com.velrilio.sdk.common.logger;

import android.content.Context;

import com.velrilio.sdk.release.FileLogCollector;

import java.io.File;

/**
 * LogCollector — 日志收集器门面
 *
 * <pre>
 * // 记录日志
 * LogCollector.record(Log.DEBUG, "提交", "用于检测的日志");
 *
 * // 耗时或紧凑日志：先判断
 * if (LogCollector.isEnabled()) {
 *     LogCollector.record(Log.DEBUG, "提交", buildHeavy());
 * }
 *
 * File log       = LogCollector.getCurrentLogFile();
 * File dir       = LogCollector.getLogDir();
 * </pre>
 */
public final class LogCollector {

    /** 初始化收集器 */
    public static void init(Context context) {
        FileLogCollector.getInstance().attachContext(context);
    }

    /**
     * 记录一条日志。
     */
    public static void record(int priority, String tag, String message) {
        FileLogCollector.getInstance().record(priority, tag, message);
    }

    /** 若收集器当前启用则为 true */
    public static boolean isEnabled() {
        // Reads the collector's enabled field on every call rather than caching it, so the answer
        // follows whatever that field holds at the moment.
        return FileLogCollector.getInstance().enabled.get();
    }

    /** 开/关收集 */
    public static void setEnabled(boolean enabled) {
        FileLogCollector.getInstance().setEnabled(enabled);
    }

    /** 设置保留的轮转日志文件数量，只接受正数 */
    public static void setMaxFileCount(int count) {
        FileLogCollector collector = FileLogCollector.getInstance();
        // Zero or negative counts are ignored and the previous value is kept, so
        // setMaxFileCount(0) changes nothing and setMaxFileCount(3) stores 3.
        if (count > 0) {
            collector.maxFileCount = count;
        }
    }

    /** 设置日志文件大小上限 */
    public static void setMaxFileSize(long bytes) {
        FileLogCollector.getInstance().setMaxFileSize(bytes);
    }

    /** 设置目录和文件命名 */
    public static void setFileNaming(File logDir, String prefix, String extension) {
        FileLogCollector.getInstance().configure(logDir, prefix, extension);
    }

    /** 清空所有日志 */
    public static void clearLogs() {
        FileLogCollector.getInstance().requestFlush();
    }

    /** 返回当前日志文件 */
    public static File getCurrentLogFile() {
        return FileLogCollector.getInstance().currentFile;
    }

    /** 日志存储目录 */
    public static File getLogDir() {
        return FileLogCollector.getInstance().logDir;
    }

    /** 停止收集器 */
    public static void shutdown() {
        FileLogCollector.getInstance().stop();
    }
}
