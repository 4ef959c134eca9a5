// Stands for the analytics SDK's (cn.belnoro.android, not served) log switch.
package cn.belnoro.android.utils;

import android.util.Log;

public class GELog {

    private static volatile boolean enable;

    public static void setEnableLog(boolean value) {
        enable = value;
    }

    public static void d(String message) {
        if (enable) Log.d("GravityEngine", message);
    }
}
