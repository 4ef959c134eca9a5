package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

/** An answer that the platform's app (or its web page) sends back to the caller's entry activity. */
public abstract class BaseResp {
    public static final String KEY_ERROR_CODE = "_bytedance_params_error_code";
    public static final String KEY_ERROR_MSG = "_bytedance_params_error_msg";

    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public BaseResp() {
    }

    public BaseResp(Bundle bundle) {
        fromBundle(bundle);
    }

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt(KEY_ERROR_CODE);
        errorMsg = bundle.getString(KEY_ERROR_MSG);
        extras = bundle.getBundle(BaseReq.KEY_EXTRA);
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(BaseReq.KEY_TYPE, getType());
        bundle.putInt(KEY_ERROR_CODE, errorCode);
        bundle.putString(KEY_ERROR_MSG, errorMsg);
        if (extras != null) {
            bundle.putBundle(BaseReq.KEY_EXTRA, extras);
        }
    }
}
