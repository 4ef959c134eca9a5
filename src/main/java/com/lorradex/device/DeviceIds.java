/*
 * Caches three device identifier strings in volatile static fields and persists them through
 * KeyValueStore: did goes to the default store, the other two to the secondary store. Setters
 * ignore empty values and values equal to the cached one. Getters return the cached field when it
 * is non-empty; otherwise they read the store, falling back to defaultId, and cache the result.
 * setDid also passes every value, even an empty one, to Analytics when an instance exists.
 */
package com.lorradex.device;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.storage.KeyValueStore;
import com.lorradex.orb.Analytics;

@Keep(values = {0,1,470,18})
public class DeviceIds {

    public static String defaultId=null;

    public static volatile String did;
    public static void setDid(String did) {
        if (Analytics.getInstance() != null) {
            Analytics.getInstance().setDeviceId(did);
        }
        // The store and the field are updated together, so an empty value never overwrites a
        // stored identifier.
        if (!TextUtils.isEmpty(did) && !did.equals(DeviceIds.did)) {
            KeyValueStore.getDefault().putString("did", did);
            DeviceIds.did = did;
        }
    }

    public static String getDid() {
        if (!TextUtils.isEmpty(did)) {
            return did;
        }
        // If nothing is stored, the current defaultId is cached; when it is null or empty, the
        // next call reads the store again.
        did = KeyValueStore.getDefault().getString("did", defaultId);
        return did;
    }

    public static volatile String dev6101;
    public static void setDev6101(String dev6101) {
        if (!TextUtils.isEmpty(dev6101) && !TextUtils.equals(dev6101, DeviceIds.dev6101)) {
            KeyValueStore.getSecondary().putString("dev6101", dev6101);
            DeviceIds.dev6101 = dev6101;
        }
    }

    public static String getDev6101() {
        if (!TextUtils.isEmpty(dev6101)) {
            return dev6101;
        }
        dev6101 = KeyValueStore.getSecondary().getString("dev6101", defaultId);
        return dev6101;
    }

    public static volatile String dev6102;
    public static void setDev6102(String dev6102) {
        if (!TextUtils.isEmpty(dev6102) && !TextUtils.equals(dev6102, DeviceIds.dev6102)) {
            KeyValueStore.getSecondary().putString("dev6102", dev6102);
            DeviceIds.dev6102 = dev6102;
        }
    }

    public static String getDev6102() {
        if (!TextUtils.isEmpty(dev6102)) {
            return dev6102;
        }
        dev6102 =  KeyValueStore.getSecondary().getString("dev6102", defaultId);
        return dev6102;
    }

}
