package com.lorradex.plugin;

/** The state of the SDK's extension plugin: the code its last load ended with (0 before any). */
public final class ExtPlugin {
    public static volatile int code;

    private ExtPlugin() {
    }

    public static int getCode() {
        return code;
    }
}
