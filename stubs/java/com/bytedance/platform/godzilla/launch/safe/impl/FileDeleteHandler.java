// Stand-in for the crash-protection library (not served): a fix that deletes one path of the app.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

import java.io.File;

public class FileDeleteHandler extends CrashHandler {
    private final String param;

    public FileDeleteHandler(String param) {
        super("FileDeleteHandler");
        this.param = param;
    }

    @Override
    public void at(Context context) {
        if (param == null || param.isEmpty() || param.contains("..")) {
            return;
        }
        ClearAllDataHandler.delete(new File(context.getFilesDir().getParentFile(), param));
    }

    @Override
    public String eP() {
        return "del_file";
    }
}
