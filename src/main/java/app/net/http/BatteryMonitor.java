/*
 * Reads battery state from a status Intent and keeps a short history of packed readings. Each of
 * the three readers fetches a fresh Intent and returns -1 when none is available. recordSample
 * packs level and percentage into one Integer, appends it and trims the list, while
 * getLevelHistory returns up to the newest ten. Recording only happens while CollectorConfig.get()
 * returns non-null.
 */
package app.net.http;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.volcengine.mobsecBiz.matrix.pgla;

import java.util.ArrayList;
import java.util.List;

public final class BatteryMonitor {
    private static BatteryMonitor instance;
    private Context context = null;
    /**
     * History of packed readings, each equal to level * 10000 + percent, or -10001 when a read
     * threw an exception.
     */
    private ArrayList levels = new ArrayList();

    private BatteryMonitor(Context context) {
        this.context = context;
    }

    public static BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns at most the newest ten entries, oldest first. It returns an empty array when none
     * are recorded or when copying fails.
     */
    public final synchronized int[] getLevelHistory() {
        int[] history;
        int size = this.levels.size();
        if (size <= 0) {
            history = new int[0];
        } else if (size == 1) {
            history = new int[]{((Integer) this.levels.get(0)).intValue()};
        } else {
            try {
                ArrayList arrayList = this.levels;
                int start = size - 10;
                if (start <= 0) {
                    start = 0;
                }
                List subList = arrayList.subList(start, size);
                history = new int[subList.size()];
                for (int i = 0; i < subList.size(); i++) {
                    history[i] = ((Integer) subList.get(i)).intValue();
                }
            } catch (Throwable th) {
                return new int[0];
            }
        }
        return history;
    }

    public final int getBatteryPercent() {
        // Registering a null receiver subscribes to nothing. It only returns the current sticky
        // Intent matching the filter, or null.
        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter((String) pgla.a(16777217, 0, 0L, "", new byte[0])));
        if (batteryStatus == null) {
            return -1;
        }
        int level = batteryStatus.getIntExtra((String) pgla.a(16777217, 0, 0L, "", new byte[0]), -1);
        // Scales the ratio by 1000, rounds, then integer-divides by 10. For example, 57 over 100
        // gives 570 and then 57, and 1 over 3 gives 333 and then 33.
        return Math.round(((float) level / batteryStatus.getIntExtra((String) pgla.a(16777217, 0, 0L, "", new byte[0]), -1)) * 100.0f * 10.0f) / 10;
    }

    public final int isCharging() {
        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter((String) pgla.a(16777217, 0, 0L, "", new byte[0])));
        if (batteryStatus == null) {
            return -1;
        }
        int status = batteryStatus.getIntExtra((String) pgla.a(16777217, 0, 0L, "", new byte[0]), -1);
        // A full battery also counts as charging. Any other status, including a missing extra read
        // as -1, gives 0.
        return (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) ? 1 : 0;
    }

    public final int getBatteryLevel() {
        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter((String) pgla.a(16777217, 0, 0L, "", new byte[0])));
        if (batteryStatus == null) {
            return -1;
        }
        return batteryStatus.getIntExtra((String) pgla.a(16777217, 0, 0L, "", new byte[0]), -1);
    }

    public final void recordSample() {
        boolean ready = false;
        try {
            ready = CollectorConfig.get() != null;
        } catch (Throwable th) {
        }
        if (!ready) {
            pgla.a(16777217, 0, 0L, "", new byte[0]);
            return;
        }
        // Both readings are packed into one sample; a failed read keeps the default
        Integer num = -10001;
        try {
            synchronized (this) {
                // Packs both values, so level 57 and percent 57 give 570057. Both reads happen
                // under the monitor that getLevelHistory also holds.
                num = Integer.valueOf((getBatteryLevel() * 10000) + getBatteryPercent());
            }
        } catch (Exception e) {
        } catch (Throwable th2) {
            throw th2;
        }
        if (num == null) {
            return;
        }
        this.levels.add(num);
        try {
            int size = this.levels.size();
            // More than 20 entries are cut to the newest 10, the same count that getLevelHistory
            // returns.
            if (size > 20) {
                ArrayList arrayList = new ArrayList(this.levels.subList(size - 10, size));
                this.levels.clear();
                this.levels = arrayList;
            }
        } catch (Throwable th3) {
        }
    }
}
