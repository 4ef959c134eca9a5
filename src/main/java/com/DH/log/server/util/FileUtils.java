package com.dh.log.server.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Text log files of the server logger: one file a day per directory
 * (dir/yyyy-M-d.log), each record one line, tagged with its level (d, w, e).
 */
public class FileUtils {

    public static synchronized void writeLog(String dir, String line, String event, char from) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        File file = new File(folder, TimeUtils.getYear() + "-" + TimeUtils.getMonth() + "-" + TimeUtils.getDay() + ".log");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            w.write("[" + from + "] " + line + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
