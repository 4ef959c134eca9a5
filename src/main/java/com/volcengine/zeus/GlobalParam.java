package com.volcengine.zeus;

/** The plugin framework's global switches: the native class loader, and how long dex optimisation waits after start. */
public final class GlobalParam {
    private static final GlobalParam INSTANCE = new GlobalParam();
    private volatile boolean classLoaderOpt;
    private volatile long dexOptDelayTime = 10_000L;

    private GlobalParam() {
    }

    public static GlobalParam getInstance() {
        return INSTANCE;
    }

    public boolean enableClassLoaderOpt() {
        return classLoaderOpt;
    }

    public void setEnableClassLoaderOpt(boolean enable) {
        classLoaderOpt = enable;
    }

    public long getDexOptDelayTime() {
        return dexOptDelayTime;
    }

    public void setDexOptDelayTime(long millis) {
        dexOptDelayTime = millis;
    }
}
