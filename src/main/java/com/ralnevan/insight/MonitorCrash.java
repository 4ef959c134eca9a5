package com.ralnevan.insight;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Crash capture: once started it catches uncaught Java exceptions (then hands them on to the handler
 * that was there before) and takes custom errors; each becomes one JSON report file in the crash dir
 * with the header (aid, versions, channel, user, device id), the tags and the user data of its kind.
 */
public class MonitorCrash {
    private final Context context;
    private final Config config;
    private final Map<String, String> tags = new ConcurrentHashMap<>();
    private final File crashDir;

    private MonitorCrash(Context context, Config config) {
        this.context = context;
        this.config = config;
        if (config.pageViewTags != null) {
            tags.putAll(config.pageViewTags);
        }
        crashDir = new File(context.getFilesDir(), "insight_crash");
    }

    public static MonitorCrash initSDK(Context context, Config config) {
        final MonitorCrash monitor = new MonitorCrash(context.getApplicationContext() != null ? context.getApplicationContext() : context, config);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                monitor.writeReport(CrashType.JAVA, "java_crash", t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
        return monitor;
    }

    public void addTags(String key, String value) {
        if (key != null && value != null) {
            tags.put(key, value);
        }
    }

    public Map<String, String> getTags() {
        return new HashMap<>(tags);
    }

    public File getCrashDir() {
        return crashDir;
    }

    public void reportCustomErr(String message, String type, Throwable throwable) {
        writeReport(CrashType.CUSTOM_JAVA, type, message, throwable);
    }

    /** Writes one report and returns its file, or null when it could not be written. */
    File writeReport(CrashType crashType, String type, String message, Throwable throwable) {
        try {
            JSONObject header = new JSONObject();
            header.put("aid", config.aid);
            header.put("version_code", config.versionCode);
            header.put("version_name", config.versionName);
            header.put("channel", config.channel);
            if (config.dynamicParams != null) {
                header.put("user_id", config.dynamicParams.getUserId());
                header.put("device_id", config.dynamicParams.getDid());
            }
            JSONObject report = new JSONObject();
            report.put("crash_type", crashType.name());
            report.put("type", type);
            report.put("message", message);
            report.put("crash_time", System.currentTimeMillis());
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                throwable.printStackTrace(new PrintWriter(sw));
                report.put("stack", sw.toString());
            }
            report.put("header", header);
            report.put("tags", new JSONObject(tags));
            if (config.customData != null) {
                Map<String, String> data = config.customData.getUserData(crashType);
                if (data != null) {
                    report.put("custom", new JSONObject(data));
                }
            }
            if (!crashDir.isDirectory() && !crashDir.mkdirs()) {
                return null;
            }
            File file = new File(crashDir, crashType.name().toLowerCase() + "_" + System.nanoTime() + ".json");
            try (Writer w = new FileWriter(file)) {
                w.write(report.toString());
            }
            return file;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static class Config {
        public interface IDynamicParams {
            String getUserId();

            String getDid();
        }

        String aid;
        String token;
        long versionCode;
        String versionName;
        String[] keyWords = new String[0];
        String[] soList = new String[0];
        boolean traceDump;
        String channel;
        boolean debugMode;
        IDynamicParams dynamicParams;
        AttachUserData customData;
        Map<String, String> pageViewTags;

        public static Builder sdk(String aid) {
            Builder b = new Builder();
            b.config.aid = aid;
            return b;
        }

        public String[] getKeyWords() {
            return Arrays.copyOf(keyWords, keyWords.length);
        }

        public static class Builder {
            final Config config = new Config();

            public Builder token(String token) { config.token = token; return this; }
            public Builder versionCode(int code) { config.versionCode = code; return this; }
            public Builder versionName(String name) { config.versionName = name; return this; }
            public Builder keyWords(String... words) { config.keyWords = words == null ? new String[0] : words; return this; }
            public Builder soList(String... list) { config.soList = list == null ? new String[0] : list; return this; }
            public Builder traceDump(boolean dump) { config.traceDump = dump; return this; }
            public Builder channel(String channel) { config.channel = channel; return this; }
            public Builder debugMode(boolean debug) { config.debugMode = debug; return this; }
            public Builder dynamicParams(IDynamicParams params) { config.dynamicParams = params; return this; }
            public Builder customData(AttachUserData data) { config.customData = data; return this; }
            public Builder pageViewTags(Map<String, String> tags) { config.pageViewTags = tags; return this; }
            public Config build() { return config; }
        }
    }
}
