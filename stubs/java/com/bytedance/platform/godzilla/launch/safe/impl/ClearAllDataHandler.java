// Stand-in for the crash-protection library (not served): a fix that clears the app's files,
// databases and preferences.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

import java.io.File;

public class ClearAllDataHandler extends CrashHandler {
    public ClearAllDataHandler() {
        super("ClearAllDataHandler");
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    @Override
    public void at(Context context) {
        File data = context.getFilesDir().getParentFile();
        for (String dir : new String[]{"files", "databases", "shared_prefs", "cache"}) {
            File[] children = new File(data, dir).listFiles();
            if (children != null) {
                for (File c : children) {
                    delete(c);
                }
            }
        }
    }

    @Override
    public String eP() {
        return "clear_all";
    }
}
