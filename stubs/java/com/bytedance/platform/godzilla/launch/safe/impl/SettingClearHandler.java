// Stand-in for the crash-protection library (not served): a fix that clears one setting.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

public class SettingClearHandler extends CrashHandler {
    public interface SettingClear {
        boolean eQ();
    }

    private final SettingClear clear;

    public SettingClearHandler(SettingClear clear) {
        super("SettingClearHandler");
        this.clear = clear;
    }

    @Override
    public void at(Context context) {
        clear.eQ();
    }

    @Override
    public String eP() {
        return "clear_settings";
    }
}
