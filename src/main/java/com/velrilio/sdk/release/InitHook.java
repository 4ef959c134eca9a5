package com.velrilio.sdk.release;

/**
 * Runs once when the host starts: the file log collector gets the application.
 */
public final class InitHook {
    public static final class InstanceHolder {
        public static final InitHook INSTANCE = new InitHook();
    }

    public void onInit() {
        FileLogCollector.getInstance().attachContext(ApplicationHolder.getInstance().getApplication());
    }
}
