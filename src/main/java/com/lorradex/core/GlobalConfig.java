package com.lorradex.core;

import com.lorradex.depend.DialogProvider;

/** What the host set for the SDK as a whole: its dialog provider (none by default). */
public final class GlobalConfig {
    public static final GlobalConfig INSTANCE = new GlobalConfig();
    public volatile DialogProvider dialogProvider;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public DialogProvider getDialogProvider() {
        return dialogProvider;
    }

    public void setDialogProvider(DialogProvider provider) {
        this.dialogProvider = provider;
    }
}
