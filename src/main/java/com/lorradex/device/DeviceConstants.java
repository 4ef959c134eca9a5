package com.lorradex.device;

import android.os.Environment;

/** Device facts read once when the SDK comes up. */
public final class DeviceConstants {
    private DeviceConstants() {
    }

    /** Free bytes on the data partition at that time. */
    public static final long freeSpace = Environment.getDataDirectory().getFreeSpace();
}
