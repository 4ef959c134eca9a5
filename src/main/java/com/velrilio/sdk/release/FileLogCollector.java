/*
 * Buffers log lines in a bounded in-memory queue and writes them from one background daemon thread
 * into size-limited files under a log directory. Callers enable collection, attach a Context
 * (which sets the default directory and lets the thread start) and then record lines. Recording
 * only offers to the queue; the thread polls it, opens a new timestamped file once the current one
 * reaches maxFileSize, and prunes files beyond maxFileCount. A flush marker sent through the same
 * queue makes the thread delete the current prefix's files, in queue order. Stopping is one-way:
 * it disables recording, waits a bounded time for the thread and then discards whatever is still
 * queued.
 */
package com.velrilio.sdk.release;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件日志收集器
 * <p>
 * 提供日志文件的写入、格式化、生命周期管理（新建/清空）、文件裁剪等能力。
 * <ol>
 *   <li>异步写入：{@link #record(int, String, String)} 入队即返回（非阻塞），writer 独占线程执行文件 IO</li>
 *   <li>writer / currentFile / currentFileSize 仅由 writer 线程修改，无锁</li>
 *   <li>行内时间戳与文件名时间戳各使用一个 SimpleDateFormat 实例</li>
 * </ol>
 */
public final class FileLogCollector {

    public static final String TAG = "LogCollector";

    /** 日志子目录名（位于应用内部存储 files 目录下）。 */
    public static final String LOG_DIR_NAME = "tobid_logs";
    /** 默认文件名前缀（未通过 configure 指定前缀时使用）。 */
    public static final String DEFAULT_PREFIX = "tobid_log_";
    /** 日志文件扩展名。 */
    public static final String LOG_EXTENSION = ".log";
    /** 单文件最大字节数（默认 2 MB）。 */
    public static final long DEFAULT_MAX_FILE_SIZE = 2L * 1024 * 1024;
    /** 日志目录最多保留的文件数。 */
    public static final int DEFAULT_MAX_FILE_COUNT = 10;
    /** 异步写入队列容量；队列满时丢弃新记录并计数，避免 OOM。 */
    public static final int QUEUE_CAPACITY = 4096;
    /** 单例安全发布容器。 */
    public static final class SingletonHolder {
        public static final FileLogCollector INSTANCE = new FileLogCollector();
        public static FileLogCollector getInstance() { return INSTANCE; }
    }

    /** 获取全局唯一的文件日志收集器实例。 */
    public static FileLogCollector getInstance() {
        return SingletonHolder.getInstance();
    }

    /** 异步写入队列。 */
    public final LinkedBlockingQueue<LogRecord> logQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    /**
     * Gates only record; once the writer thread has started, it keeps running whether or not this
     * flag is set.
     */
    public final AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * One-way flag set by stop; once true, attachContext, setEnabled, configure, requestFlush and
     * startWorker all return early.
     */
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Counts records that record could not queue because the queue was full; never reset in this
     * class.
     */
    public long droppedCount = 0L;
    /**
     * Counts lines the writer thread could not write, either because no file could be opened or
     * because an IOException hit the write; never reset here.
     */
    public long writeErrorCount = 0L;
    /**
     * Set under the instance lock in startWorker and read by stop to join; a thread that is no
     * longer alive is replaced on the next startWorker call.
     */
    public Thread worker;

    /** 日志文件目录。 */
    public volatile File logDir;
    /** 用于懒启动 writer 线程的应用级 Context（仅取 ApplicationContext，不持有 Activity）。 */
    public volatile Context appContext;
    /** 当前正在写入的日志文件。 */
    public volatile File currentFile;
    /** 当前日志文件的字节数。 */
    public long currentFileSize = 0;
    /** 单文件大小阈值，超过此值会触发滚动新建文件。 */
    public volatile long maxFileSize = DEFAULT_MAX_FILE_SIZE;
    /** 日志目录最多保留的文件数；超出时删除多余的文件，避免长期无限堆积。 */
    public volatile int maxFileCount = DEFAULT_MAX_FILE_COUNT;
    /** 当前文件名前缀（由 configure 设置）。 */
    public volatile String filePrefix = "";
    /** 当前文件名后缀（由 configure 设置）。 */
    public volatile String fileSuffix = "";
    /** 行内时间戳格式化器，仅在 writer 线程使用，无需线程安全。 */
    public final SimpleDateFormat lineTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /** 文件名时间戳格式化器，仅在 writer 线程使用，无需线程安全。 */
    public final SimpleDateFormat fileNameFormat =
            new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault());
    /** 当前打开的写入流；仅 writer 线程访问。 */
    public BufferedWriter writer;

    public FileLogCollector() {
        // 默认关闭，直到调用 setEnabled(true)。
    }

    /**
     * 绑定日志收集的 ApplicationContext。
     * <p>仅在首次调用且 stop() 之前生效；重复调用立即返回。</p>
     * <p>不会无条件启动写入线程——只有 enabled=true 时才创建 writer（详见 {@link #setEnabled(boolean)}）。</p>
     *
     * @param context 应用上下文，允许任意 Context（内部自动转 ApplicationContext）。
     */
    public void attachContext(Context context) {
        // Once stopped, no Context is stored, so the writer thread can no longer start.
        if (stopped.get()) {
            return;
        }
        // Keeping only the application context means no Activity is held; a null context, or one
        // whose application context is null, is ignored.
        Context appCtx = context == null ? null : context.getApplicationContext();
        if (appCtx == null) {
            return;
        }
        // Unlocked fast path; the check is repeated inside the lock so that two racing first calls
        // store appContext only once (appContext is volatile, which the double check relies on).
        if (appContext != null) {
            return;
        }
        synchronized (this) {
            if (appContext != null) {
                return;
            }
            appContext = appCtx;
            // 仅在业务侧未通过 configure() 指定目录时使用默认值。
            if (logDir == null) {
                logDir = new File(appContext.getFilesDir(), LOG_DIR_NAME);
            }
        }
        // 仅当开关已开启时才启动写入线程；禁用状态下不创建 writer，避免文件 IO 开销。
        if (enabled.get()) {
            // If setEnabled(true) ran before any Context was attached, its startWorker returned
            // early, so this is where the thread actually starts.
            startWorker();
        }
    }

    /** 设置日志收集开关。true 时启动/保持写入线程；false 时不再接收新日志。 */
    public void setEnabled(boolean enabled) {
        if (stopped.get()) {
            return;
        }
        // Disabling only makes record drop new lines; a running writer thread keeps draining what
        // is already queued.
        this.enabled.set(enabled);
        if (enabled) {
            // Without an attached Context startWorker does nothing and attachContext starts the
            // thread later; lines recorded meanwhile wait in the queue, up to QUEUE_CAPACITY.
            startWorker();
        }
    }

    /**
     * 配置日志存储目录与文件命名规则；参数为 null 时保留原值。
     */
    public void configure(File logDir, String prefix, String suffix) {
        if (stopped.get()) {
            return;
        }
        // New values apply from the next file the writer opens, and the file being written keeps
        // its name. Files written under an earlier prefix are no longer matched by trimming or
        // deletion.
        if (logDir != null) {
            this.logDir = logDir;
        }
        if (prefix != null) {
            this.filePrefix = prefix;
        }
        if (suffix != null) {
            this.fileSuffix = suffix;
        }
    }

    public void setMaxFileSize(long maxFileSize) {
        // Zero or negative sizes are ignored and the previous limit stays.
        if (maxFileSize > 0L) {
            this.maxFileSize = maxFileSize;
        }
    }

    public void setMaxFileCount(int maxFileCount) {
        if (maxFileCount > 0) {
            this.maxFileCount = maxFileCount;
        }
    }

    /**
     * 请求 writer 线程删除当前前缀的日志文件。
     * <p>此方法仅入队 flush 标记并返回，真正的文件删除由 writer 线程处理。</p>
     */
    public void requestFlush() {
        // Without a Context the writer thread cannot exist, so the request is dropped. offer can
        // also fail when the queue is full, in which case nothing is deleted.
        if (stopped.get() || appContext == null) {
            return;
        }
        logQueue.offer(LogRecord.flushMarker());
    }

    public File getCurrentFile() {
        return currentFile;
    }

    public File getLogDir() {
        return logDir;
    }

    public boolean isEnabled() {
        return this.enabled.get();
    }

    /**
     * 停止采集，最多等待 {@link #JOIN_TIMEOUT_MS} 让 writer 线程写完队列，随后清空队列。
     * stop 后不可重启。
     */
    public void stop() {
        // compareAndSet makes only the first call perform the shutdown; later calls return
        // immediately.
        if (!stopped.compareAndSet(false, true)) {
            return;
        }
        enabled.set(false);
        Thread w = worker;
        if (w != null && w.isAlive()) {
            try {
                // The writer loop exits only after a one-second poll finds nothing while stopped.
                // The join therefore usually lasts until that poll times out, and never longer
                // than JOIN_TIMEOUT_MS (3000 ms).
                w.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                // Restores the caller's interrupt flag; the queue is still cleared below.
                Thread.currentThread().interrupt();
            }
        }
        // Anything the thread did not reach within the timeout is discarded. A thread that is
        // still alive then finds the queue empty and exits after its next poll.
        logQueue.clear();
    }

    /**
     * 记录一条日志到内存队列；入队失败时丢弃并累计 droppedCount。
     * 此方法始终非阻塞返回。
     */
    public void record(int level, String tag, String msg) {
        // Checked before a record is built, so disabled logging allocates nothing. A null message
        // is dropped, but a null tag is stored as an empty string.
        if (!enabled.get()) {
            return;
        }
        if (msg == null) {
            return;
        }
        // offer never blocks: when 4096 entries are already queued, the record is discarded and
        // counted.
        if (!logQueue.offer(LogRecord.create(level, tag == null ? "" : tag, msg))) {
            droppedCount++;
        }
    }

    // ======================= 内部实现 =======================

    /** 异步日志记录，封装入队所需的不可变字段。 */
    public static final class LogRecord {
        public final int level;
        public final String tag;
        public final String message;
        public final long timeMillis;
        /**
         * Marks a control entry rather than a line; flush markers carry a null tag and message and
         * make the writer delete log files instead of writing.
         */
        public final boolean flush;

        public LogRecord(int level, String tag, String message, long timeMillis, boolean flush) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.timeMillis = timeMillis;
            this.flush = flush;
        }

        public static LogRecord create(int level, String tag, String message) {
            return new LogRecord(level, tag, message, System.currentTimeMillis(), false);
        }

        public static LogRecord flushMarker() {
            return new LogRecord(0, null, null, System.currentTimeMillis(), true);
        }

        public boolean isFlush() {
            return flush;
        }
    }

    /**
     * 启动 writer 线程（幂等）。
     * <p>仅在 appContext 可用且未停止时启动；重复调用不会创建多个线程。</p>
     */
    public final synchronized void startWorker() {
        // Synchronized so that concurrent attachContext and setEnabled calls cannot both pass the
        // isAlive check and start two threads.
        if (stopped.get()) {
            return;
        }
        if (appContext == null) {
            return;
        }
        if (worker != null && worker.isAlive()) {
            return;
        }
        Thread w = new Thread(new LogWorkerTask(this), "tobid-log-collector");
        // As a daemon, the collector thread does not by itself keep the VM alive.
        w.setDaemon(true);
        worker = w;
        w.start();
    }

    /** 后台消费队列并写入文件；唯一持有 writer/currentFile/currentFileSize 的线程。 */
    public final void drainQueue() {
        // The loop exits only when stop has been called and the queue is empty after a poll
        // timeout, so lines queued before stop are still written while the join lasts.
        while (true) {
            LogRecord item;
            try {
                // The one-second timeout lets the loop notice stop even when no more records
                // arrive.
                item = logQueue.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt is handled like an empty poll: the flag is restored and the stop
                // check runs.
                Thread.currentThread().interrupt();
                item = null;
            }
            if (item == null) {
                if (stopped.get() && logQueue.isEmpty()) {
                    break;
                }
                continue;
            }
            // Markers are handled in queue order, so lines recorded before requestFlush are
            // written first and then deleted with their files.
            if (item.isFlush()) {
                deleteLogFiles();
                continue;
            }
            writeRecord(item);
        }
        closeWriter();
    }

    /**
     * 将一条日志写入文件；超过大小阈值时由 prepareWriter 滚动到新文件。
     */
    public final void writeRecord(LogRecord item) {
        // A null writer means no file could be opened (no directory, mkdirs failed or FileWriter
        // threw); the line is dropped and counted.
        BufferedWriter w = prepareWriter();
        if (w == null) {
            writeErrorCount++;
            return;
        }
        try {
            w.write(formatRecord(item));
            w.newLine();
            // Flushing after every line puts each line on disk immediately and makes f.length()
            // below include it.
            w.flush();
            // 写入后以文件实际长度更新 currentFileSize，供下一次滚动判断。
            File f = currentFile;
            if (f != null) {
                currentFileSize = f.length();
            }
        } catch (IOException e) {
            writeErrorCount++;
            // After a failed write the state is cleared, so the next record opens a fresh file
            // instead of reusing the failed stream.
            closeWriter();
            writer = null;
            currentFile = null;
            currentFileSize = 0;
        }
    }

    /**
     * 根据上次 currentFileSize 和 maxFileSize 决定是否滚动到新文件。
     * <p>仅由 writer 线程调用，对 writer / currentFile / currentFileSize 的访问无锁。</p>
     */
    public final BufferedWriter prepareWriter() {
        BufferedWriter w = writer;
        // Example: at 2,097,100 bytes, a 200-byte line brings the file to 2,097,300, which is at
        // or above the default 2,097,152 limit, so the next record opens a new file. A file can
        // therefore exceed maxFileSize by one line.
        if (w == null || currentFileSize >= maxFileSize) {
            return openNewFile();
        }
        return w;
    }

    public final BufferedWriter openNewFile() {
        // Each open starts from a clean state: the old stream is closed and the fields are cleared
        // first, so a failure below leaves writer null rather than pointing at a closed stream.
        closeWriter();
        writer = null;
        currentFile = null;
        currentFileSize = 0;

        File dir = logDir;
        if (dir == null) {
            return null;
        }
        // mkdirs creates a missing directory tree; if that fails, no file is opened and
        // writeRecord counts a write error.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String fileName = buildFileName();
        File file = new File(dir, fileName);
        try {
            // Opened in append mode, so an existing name (for example, two opens within the same
            // millisecond) is continued rather than overwritten, and currentFileSize starts from
            // its existing length.
            writer = new BufferedWriter(new FileWriter(file, true));
            currentFile = file;
            currentFileSize = file.length();
        } catch (IOException e) {
            writer = null;
            currentFile = null;
            currentFileSize = 0;
        }
        // Pruning runs after the new file exists, so that file is included in the count; pruning
        // also runs when opening failed.
        trimOldFiles(dir);
        return writer;
    }

    public final void closeWriter() {
        // Only flushes and closes; callers clear writer, currentFile and currentFileSize
        // themselves. Close errors are ignored because the stream is given up either way.
        BufferedWriter w = writer;
        if (w == null) {
            return;
        }
        try {
            w.flush();
            w.close();
        } catch (IOException ignored) {
        }
    }

    public final void deleteLogFiles() {
        // The open file is closed first so that it can be deleted with the others; the next line
        // then starts a new file.
        closeWriter();
        writer = null;
        currentFile = null;
        currentFileSize = 0;

        File dir = logDir;
        if (dir == null || !dir.exists()) {
            return;
        }
        // Only files matching the current prefix are removed. A null listing ends the request, and
        // a file that fails to delete is left in place without notice.
        File[] files = dir.listFiles(new PrefixFileFilter(this, getFilePrefix()));
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f == null) {
                continue;
            }
            f.delete();
        }
    }

    /** 列出目录中当前前缀的日志文件。 */
    public final File[] listLogFiles(File dir) {
        // Returns null when dir is not a directory or cannot be listed, as File.listFiles does.
        return dir.listFiles(new PrefixFileFilter(this, getFilePrefix()));
    }

    public final String formatRecord(LogRecord item) {
        // A WARN line with tag Net and message timeout comes out as "<time> [W] [Net] timeout";
        // the extra 48 characters of capacity cover the timestamp, level and brackets.
        StringBuilder sb = new StringBuilder(item.message.length() + 48);
        sb.append(lineTimeFormat.format(new Date(item.timeMillis)));
        sb.append(" [").append(levelName(item.level)).append("] ");
        sb.append('[').append(item.tag).append("] ");
        sb.append(item.message);
        return sb.toString();
    }

    public static String levelName(int level) {
        // Maps the logcat level values 2 to 7 to one letter each; any other number, such as 0 or
        // 8, prints as "?".
        switch (level) {
            case ToBidLogger.VERBOSE: return "V";
            case ToBidLogger.DEBUG:   return "D";
            case ToBidLogger.INFO:    return "I";
            case ToBidLogger.WARN:    return "W";
            case ToBidLogger.ERROR:   return "E";
            case ToBidLogger.ASSERT:  return "A";
            default:                  return "?";
        }
    }

    /**
     * 生成新日志文件名：{@code <prefix>yyyyMMdd_HHmmss_SSS[_<suffix>].log}。
     * prefix 由 filePrefix 决定（filePrefix 为空时使用 {@link #DEFAULT_PREFIX}）。
     */
    public final String buildFileName() {
        // With prefix "app" and suffix "main" this gives app_<yyyyMMdd_HHmmss_SSS>_main.log; with
        // both empty it gives tobid_log_<yyyyMMdd_HHmmss_SSS>.log.
        StringBuilder sb = new StringBuilder();
        String prefix = getFilePrefix();
        sb.append(prefix);
        sb.append(fileNameFormat.format(new Date()));
        String suffix = fileSuffix;
        // An empty suffix adds no separator, so the name has no trailing underscore before the
        // extension.
        if (!TextUtils.isEmpty(suffix)) {
            sb.append('_').append(suffix);
        }
        sb.append(LOG_EXTENSION);
        return sb.toString();
    }

    /**
     * 根据 filePrefix 构造日志文件名前缀；prefix 为空时使用 {@link #DEFAULT_PREFIX}，否则追加 "_"。
     */
    public final String getFilePrefix() {
        String prefix = filePrefix;
        // DEFAULT_PREFIX already ends in an underscore, so both branches return a prefix ending in
        // "_"; for example, "app" becomes "app_".
        if (TextUtils.isEmpty(prefix)) {
            return DEFAULT_PREFIX;
        }
        return prefix + "_";
    }

    /**
     * 裁剪：日志文件数超过 {@link #maxFileCount} 时，排序后删除排在前面的多余文件。
     * 仅由 writer 线程调用，对文件系统的访问无锁。
     */
    public final void trimOldFiles(File dir) {
        // Counts only files with the current prefix; a null listing, or a count within the limit,
        // leaves every file in place.
        File[] files = dir.listFiles(new PrefixFileFilter(this, getFilePrefix()));
        if (files == null || files.length <= maxFileCount) {
            return;
        }
        Arrays.sort(files, new ModifiedTimeComparator(this));
        // Example: 13 matching files with maxFileCount 10 give deleteCount 3, so the first three
        // entries in ModifiedTimeComparator's order are deleted.
        int deleteCount = files.length - maxFileCount;
        for (int i = 0; i < deleteCount; i++) {
            File f = files[i];
            if (f == null) {
                continue;
            }
            f.delete();
        }
    }

    /**
     * stop() 等待 writer 线程退出的最长时长（毫秒）。
     */
    public static final long JOIN_TIMEOUT_MS = 3000L;
}
