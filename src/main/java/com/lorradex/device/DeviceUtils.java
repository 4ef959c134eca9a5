package com.lorradex.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Device facts the ad reports. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The network type of the device-info service (see DeviceInfoProvider), 0 when unknown. */
    public static int getConnectionType() {
        Object service = com.lorradex.service.ServiceRegistry.get("device_info_new");
        return service instanceof com.lorradex.remote.DeviceInfoProvider
                ? ((com.lorradex.remote.DeviceInfoProvider) service).getNetworkType(60_000L) : 0;
    }

    /** The screen's brightness setting, 0 to 1; -1 when unknown. */
    public static float getScreenBrightness() {
        Context ctx = com.lorradex.app.AppContext.getContext();
        try {
            return android.provider.Settings.System.getInt(ctx.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Exception e) {
            return -1f;
        }
    }

    public static boolean isScreenOn() {
        Context ctx = com.lorradex.app.AppContext.getContext();
        android.os.PowerManager pm = ctx == null ? null : (android.os.PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /** The battery. */
    public static final class Battery {
        private Battery() {
        }

        public static boolean isCharging(Context context) {
            Intent status = context == null ? null : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int state = status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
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
