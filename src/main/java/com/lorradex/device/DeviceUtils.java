package com.lorradex.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Device facts the ad reports. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The battery. */
    public static final class Battery {
        private Battery() {
        }

        /** The charge in percent (0 to 100), or -1 when unknown. */
        public static int getRatio(Context context) {
            if (context == null) {
                return -1;
            }
            Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (status == null) {
                return -1;
            }
            int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        }
    }
}
