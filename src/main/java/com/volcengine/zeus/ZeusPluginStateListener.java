package com.volcengine.zeus;

/** Told of each state change of a plugin (download, install, load), on the thread where it happens. */
public abstract class ZeusPluginStateListener {
    public static final int EVENT_REQUEST_START = 1;
    public static final int EVENT_DOWNLOAD_PROGRESS = 2;
    public static final int EVENT_DOWNLOAD_SUCCESS = 3;
    public static final int EVENT_DOWNLOAD_FAILED = 4;
    public static final int EVENT_INSTALL_SUCCESS = 5;
    public static final int EVENT_INSTALL_FAILED = 6;

    public abstract void onStateChangeOnCurThread(String pkgName, int eventType, Object... objects);
}
