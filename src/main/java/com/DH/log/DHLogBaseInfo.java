/*
 * Supplies the device, app and session fields for the base log record. getTags names twenty keys,
 * and valueFromTag computes each one when asked, mostly through DHDeviceUtils with the stored
 * context.
 */
package com.dh.log;

import android.content.Context;

import com.dh.log.base.util.DHDeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DHLogBaseInfo extends DHBaseInfo {
    public DHLogBaseInfo(Context context) {
        super(context);
    }

    @Override
    public List<String> getTags() {
        // A new list is built on each call, and its order is the order in which pairValue writes
        // the keys.
        List<String> list = new ArrayList<>();
        list.add("dev_uuid");
        list.add("dev_os");
        list.add("dev_osver");
        list.add("dev_res");
        list.add("pkg_name");
        list.add("app_ver");
        list.add("network_type");
        list.add("dev_brand");
        list.add("dev_model");
        list.add("dev_imei");
        list.add("dev_mac");
        list.add("dev_language");
        list.add("record_id");
        list.add("record_time");
        list.add("session_id");
        list.add("source_name");
        list.add("sdk_name");
        list.add("sdk_ver");
        list.add("product_id");
        list.add("android_id");

        return list;
    }

    @Override
    public String valueFromTag(String tag) {
        // A tag with no case below, such as dev_uuid, keeps this empty string.
        String value = "";
        switch (tag) {
            case "dev_os":
                value = "android";
                break;
            case "dev_osver":
                value = DHDeviceUtils.GetSystemVersionRelsase();
                break;
            case "dev_res":
                value = DHDeviceUtils.GetRatio(context);
                break;
            case "pkg_name":
                // This case and the other context-based cases need a non-null context from the
                // constructor, since only JSONException is caught in pairValue.
                value = context.getPackageName();
                break;
            case "app_ver":
                value = DHDeviceUtils.getVersionCode(context);
                break;
            case "network_type":
                value = DHDeviceUtils.GetNetTypeName(context);
                break;
            case "dev_brand":
                value = DHDeviceUtils.GetBrand();
                break;
            case "dev_model":
                value = DHDeviceUtils.GetPhoneModelName();
                break;
            case "dev_imei":
                value = DHDeviceUtils.GetPhoneIMEI(context);
                break;
            case "dev_mac":
                value = DHDeviceUtils.getMac(context);
                break;
            case "dev_language":
                value = DHDeviceUtils.getLanguage();
                break;
            case "session_id":
                // Taken from DHLogInit, which generates the value once and then reuses it.
                value = DHLogInit.getSessionId();
                break;
            case "source_name":
                value = "dh_ods";
                break;
            case "sdk_name":
                value = "ods_dh";
                break;
            case "android_id":
                value = DHDeviceUtils.getAndroidId(context);
                break;
            case "sdk_ver":
            	value = "";
            	break;
            case "record_id":
                // A fresh 32-character random string on every call, so each pairValue run gives a
                // new record id.
                value = DHDeviceUtils.getStringRandom(32);
                break;
            case "record_time":
                // Read when the tag is resolved, not when the object was constructed.
                value = DHDeviceUtils.getCurrentDate();
                break;
            case "product_id":
                // Read through getMateValue under the key dh_appId.
                value = DHDeviceUtils.getMateValue(context, "dh_appId");
                break;
        }
        return value;
    }
}
