/*
 * Looks up the device id and subscriber id from TelephonyManager on the first call for each, trims
 * them, and caches them in static fields. Later calls return the cached value, which stays null if
 * the first lookup failed or gave null.
 */
package com.bytedance.ttgame.tob.gradle.compliance;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneUtils {
    private static volatile String sDeviceId;
    private static volatile String sSubscriberId;
    private static volatile boolean sDeviceIdRequested = false;
    private static volatile boolean sSubscriberIdRequested = false;

    public static String getDeviceId(Context context) {
        if (sDeviceIdRequested) {
            return sDeviceId;
        }
        // The flag is set before the lookup, so a thrown exception or a null id is not retried,
        // and callers get null from then on.
        sDeviceIdRequested = true;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId != null) {
                deviceId = deviceId.trim();
                sDeviceId = deviceId;
            }
        } catch (Throwable t) {
            Log.w("PhoneUtils", "Failed to get device id", t);
        }
        return sDeviceId;
    }

    public static String getSubscriberId(Context context) {
        if (sSubscriberIdRequested) {
            return sSubscriberId;
        }
        // This follows the same one-shot rule as getDeviceId: a failed or null lookup leaves
        // sSubscriberId null for good.
        sSubscriberIdRequested = true;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String subscribeId = tm.getSubscriberId();
            if (subscribeId != null) {
                subscribeId = subscribeId.trim();
                sSubscriberId = subscribeId;
            }
        } catch (Throwable t) {
            Log.w("PhoneUtils", "Failed to get subscribe id", t);
        }
        return sSubscriberId;
    }
}
