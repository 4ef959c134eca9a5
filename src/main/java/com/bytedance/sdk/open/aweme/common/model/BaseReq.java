package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

/** A request that goes between the host and the platform's app in an intent's extras. */
public abstract class BaseReq {
    public static final String KEY_TYPE = "_bytedance_params_type";
    public static final String KEY_STATE = "_bytedance_params_state";
    public static final String KEY_CALLER_PACKAGE = "_bytedance_params_type_caller_package";
    public static final String KEY_CALLER_LOCAL_ENTRY = "_bytedance_params_from_entry";
    public static final String KEY_CLIENT_KEY = "_bytedance_params_client_key";
    public static final String KEY_EXTRA = "_bytedance_params_extra";

    public String callerPackage;
    public String callerLocalEntry;
    public String clientKey;
    public Bundle extras;

    public BaseReq() {
    }

    public BaseReq(Bundle bundle) {
        fromBundle(bundle);
    }

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    public String getCallerPackage() {
        return callerPackage;
    }

    public void fromBundle(Bundle bundle) {
        callerPackage = bundle.getString(KEY_CALLER_PACKAGE);
        callerLocalEntry = bundle.getString(KEY_CALLER_LOCAL_ENTRY);
        clientKey = bundle.getString(KEY_CLIENT_KEY);
        extras = bundle.getBundle(KEY_EXTRA);
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putString(KEY_CALLER_PACKAGE, callerPackage);
        bundle.putString(KEY_CALLER_LOCAL_ENTRY, callerLocalEntry);
        bundle.putString(KEY_CLIENT_KEY, clientKey);
        if (extras != null) {
            bundle.putBundle(KEY_EXTRA, extras);
        }
    }
}
