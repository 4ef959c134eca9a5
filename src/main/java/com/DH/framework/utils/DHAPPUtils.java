/*
 * Reports the app's region by comparing the integer "dh_mode" meta-data value with the Country
 * constants, and forwards init to DHDeviceUtils.loadDeviceId.
 */
package com.dh.framework.utils;

import android.content.Context;

public class DHAPPUtils {

    /**
     * Only 0, 1 and 2 match, so any other dh_mode value makes all three checks return false.
     */
    public class Country {
        public static final int OVERSEA = 0;// 国外版
        public static final int CHINA = 1; // 国内版
        public static final int GLOBAL = 2; // 国际版
    }

    public static void init(Context context) {
        DHDeviceUtils.loadDeviceId(context);
    }

    public static boolean isOversea(Context context) {
        // The three checks read the same "dh_mode" meta-data key.
        return Country.OVERSEA == DHMetaDataUtils.getInt(context, "dh_mode");
    }

    public static boolean isChina(Context context) {
        return Country.CHINA == DHMetaDataUtils.getInt(context, "dh_mode");
    }

    public static boolean isGlobal(Context context) {
        return Country.GLOBAL == DHMetaDataUtils.getInt(context, "dh_mode");
    }
}
