package com.ralnevan.insight.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The file log: lines "time level/tag: message" go to the day's file in the log dir; a file past
 * the per-file size starts the next one, and files past their days or past the dir size go.
 */
public class VLog implements ILog {
    private static volatile boolean debug;
    private final VLogConfig config;
    private final String aid;
    private final SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private VLog(VLogConfig config, String aid) {
        this.config = config;
        this.aid = aid;
        File dir = config.getLogDir();
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        trim();
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static ILog createInstance(VLogConfig config, String aid) {
        return new VLog(config, aid);
    }

    /** The file the next line goes to. */
    public synchronized File currentFile() {
        File dir = config.getLogDir();
        String prefix = aid + "_" + day.format(new Date());
        int index = 0;
        File f = new File(dir, prefix + "_" + index + ".log");
        while (f.length() >= config.perSize) {
            index++;
            f = new File(dir, prefix + "_" + index + ".log");
        }
        return f;
    }

    private synchronized void write(int level, String levelName, String tag, String msg) {
        if (level < config.level) {
            return;
        }
        if (debug) {
            Log.println(level, String.valueOf(tag), String.valueOf(msg));
        }
        try (Writer w = new FileWriter(currentFile(), true)) {
            w.write(time.format(new Date()) + " " + levelName + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    private void trim() {
        File[] files = config.getLogDir().listFiles();
        if (files == null) {
            return;
        }
        long keepAfter = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(config.logFileExpDays);
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (f.lastModified() < keepAfter || total > config.maxDirSize) {
                f.delete();
            }
        }
    }

    @Override public void v(String tag, String msg) { write(Log.VERBOSE, "V", tag, msg); }
    @Override public void d(String tag, String msg) { write(Log.DEBUG, "D", tag, msg); }
    @Override public void i(String tag, String msg) { write(Log.INFO, "I", tag, msg); }
    @Override public void w(String tag, String msg) { write(Log.WARN, "W", tag, msg); }
    @Override public void e(String tag, String msg) { write(Log.ERROR, "E", tag, msg); }
}
