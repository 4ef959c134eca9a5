package com.ralnevan.insight.log;

import android.content.Context;

import java.io.File;

/**
 * Where and how a VLog writes: the log dir (the app's files dir by default), the size of one file,
 * the size of the whole dir, the days a file is kept and the lowest level written.
 */
public class VLogConfig {
    final Context context;
    int logFileExpDays = 14;
    long maxDirSize = 20L * 1024 * 1024;
    long perSize = 2L * 1024 * 1024;
    String bufferDirPath;
    String logDirPath;
    boolean compress;
    boolean encrypt;
    int level = 2;
    float subProcessMaxDirSizeRatio;

    private VLogConfig(Context context) {
        this.context = context;
    }

    public File getLogDir() {
        return logDirPath != null ? new File(logDirPath) : new File(context.getFilesDir(), "vlog");
    }

    public static class Builder {
        private final VLogConfig config;

        public Builder(Context context) {
            config = new VLogConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }

        public Builder setLogFileExpDays(int days) { config.logFileExpDays = days; return this; }
        public Builder setMaxDirSize(long size) { config.maxDirSize = size; return this; }
        public Builder setPerSize(long size) { config.perSize = size; return this; }
        public Builder setBufferDirPath(String path) { config.bufferDirPath = path; return this; }
        public Builder setLogDirPath(String path) { config.logDirPath = path; return this; }
        public Builder setCompress(boolean compress) { config.compress = compress; return this; }
        public Builder setEncrypt(boolean encrypt) { config.encrypt = encrypt; return this; }
        public Builder setLevel(int level) { config.level = level; return this; }
        public Builder setSubProcessMaxDirSizeRatio(float ratio) { config.subProcessMaxDirSizeRatio = ratio; return this; }

        public VLogConfig build() { return config; }
    }
}
