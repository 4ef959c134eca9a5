/*
 * Reads the app's manifest meta-data into a static Bundle on first use and serves typed lookups
 * and writes against that copy. The first load also derives a three-part channel string, but only
 * when the cache has no "dh_channels" entry. That string comes from meta-data ints, overridden by
 * values that getSignBlockChannelInfo reads from the sign block. The Context getters and putters
 * all route through getMetaData, then delegate to the Bundle overloads, which supply fixed
 * defaults for absent keys.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;

import java.util.ArrayList;

/**
 * MetaDataUtils
 * <p>
 * 对Manifest.xml中的Mate-data域进行操作的工具类
 *
 */
public final class DHMetaDataUtils {

    /**
     * Shared process-wide copy of the meta-data; values added by the put methods live only here
     * and are never written back to the manifest.
     */
    private static Bundle bundle = new Bundle();

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(getMetaData(context), key);
    }


    public static int getInt(Context context, String key) {
        return getInt(getMetaData(context), key);
    }

    public static Bundle getMetaData(Context context) {
        // Loading depends on emptiness: once anything is stored, later calls go straight to the
        // return. A manifest with no meta-data therefore repeats the lookup, the logging and the
        // channel step on every call.
        if (bundle.isEmpty()) {
            try {
                // Up to four attempts are made, stopping as soon as the Bundle gains entries.
                for (int i = 0; bundle.isEmpty() && i < 4; i++) {
                    ApplicationInfo ai = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = ai.metaData;
                    if (metaData != null) bundle.putAll(metaData);
                }
            } catch (PackageManager.NameNotFoundException e) {
                new DHException(e).log();
            }

            Log.d("DHUnion", "initMetaData: " + bundle.toString());

            if (TextUtils.isEmpty(CacheManager.getString("dh_channels"))) {
                int mainchannel = bundle.getInt("dh_channelId");
                int mainchannelOld = bundle.getInt("dh_mainchannel");
                int secoChannel = bundle.getInt("dh_secochannel");

                ArrayList<Integer> lists = getSignBlockChannelInfo(context);
                // Sign-block values replace the manifest values only when all three parsed; a list
                // of 0, 1 or 2 items is ignored.
                if (lists.size() == (3)) {
                    mainchannel = lists.get(0);
                    mainchannelOld = lists.get(1);
                    secoChannel = lists.get(2);
                }

                // Bundle.getInt gives 0 for absent keys, so manifest values 1001, missing and 5
                // are stored as "1001_0_5"; the cache entry then skips this step on later loads.
                String format = mainchannel + "_" + mainchannelOld + "_" + secoChannel;
                CacheManager.put("dh_channels", format);
            }
        }
        return bundle;
    }

    /**
     * Calls a static getChannel(Context) by reflection and splits the returned string on
     * underscores into exactly three integers. Any failure, such as a missing class or a
     * non-numeric part, is logged and leaves whatever was added before it, so callers must check
     * for size 3.
     */
    public static ArrayList<Integer> getSignBlockChannelInfo(Context context) {
        ArrayList<Integer> appenChannelId = new ArrayList<>();

        try {
            Object dhdgSDK = Reflection.invokeStaticMethod("com.dh.cpsmanager.WalleChannelReader", "getChannel", new Class[]{Context.class}, context);
            if (dhdgSDK != null) {
                String data = (String) dhdgSDK;
                Log.e("DHUnion", "sign block is:" + data);
                String[] split = data.split("_");
                // "12_3_4" gives [12, 3, 4]; "12_3" or "1_2_3_4" gives an empty list.
                if (split.length == 3) {
                    appenChannelId.add(Integer.valueOf(split[0]));
                    appenChannelId.add(Integer.valueOf(split[1]));
                    appenChannelId.add(Integer.valueOf(split[2]));
                }
            } else {
                Log.e("DHUnion", "sign block is null");
            }
        } catch (Throwable t) {
            Log.e("DHUnion", t.toString());
        }

        return appenChannelId;
    }

    public static String getString(Context context, String key) {
        return getString(getMetaData(context), key);
    }

    /**
     * Writes into the shared Bundle, so the value is seen by every later getter in the process.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (getMetaData(context) != null) getMetaData(context).putBoolean(key, value);
    }

    public static void putFloat(Context context, String key, float value) {
        if (getMetaData(context) != null) getMetaData(context).putFloat(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        if (getMetaData(context) != null) getMetaData(context).putInt(key, value);
    }

    public static void putString(Context context, String key, String value) {
        getMetaData(context).putString(key, value);
    }

    /**
     * Return the boolean value associated with the given key.
     *
     * @param bundle 数据
     * @param key    关键字
     * @return boolean
     */
    public static boolean getBoolean(Bundle bundle, String key) {
        boolean result = false;
        if (bundle != null && bundle.containsKey(key))
            result = bundle.getBoolean(key);
        return result;
    }


    /**
     * Returns -1 for a missing key or null Bundle, so a stored -1 cannot be told apart from
     * absence.
     */
    public static int getInt(Bundle bundle, String key) {
        int result = -1;
        if (bundle != null && bundle.containsKey(key))
            result = bundle.getInt(key);
        return result;
    }

    /**
     * Uses get plus toString so any stored type comes back as text, e.g. integer meta-data 123
     * returns "123"; absent keys give an empty string.
     */
    public static String getString(Bundle bundle, String key) {
        String result = "";
        if (bundle != null) {
            Object obj = bundle.get(key);
            if (obj != null) result = obj.toString();
        }
        return result;
    }

}
