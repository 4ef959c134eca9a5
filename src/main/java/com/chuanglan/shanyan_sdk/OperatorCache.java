package com.chuanglan.shanyan_sdk;

import android.content.Context;

/**
 * Remembers the SIM operator under a key and tells whether it changed since.
 */
public class OperatorCache {

    public static boolean isOperatorChanged(Context context, String key) {
        String current = DeviceInfo.getInstance().getSimOperator(context);
        String saved = PreferenceStore.getString(context, key, null);
        PreferenceStore.putString(context, key, current);
        return saved != null && !saved.equals(current);
    }
}
