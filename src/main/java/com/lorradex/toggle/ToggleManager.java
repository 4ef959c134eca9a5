package com.lorradex.toggle;

/** The debug tools' switch. */
public final class ToggleManager {
    private static final ToggleManager INSTANCE = new ToggleManager();
    private volatile boolean enabled;

    private ToggleManager() {
    }

    public static ToggleManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
