package com.dh.loginsdk.login;

import android.content.Context;
import android.content.Intent;

import com.dh.logsdk.log.Log;
import com.dh.loginsdk.utils.AndroidUtlis;

/**
 * Login through the partner client app: hands the authorisation to that app when it is installed.
 */
public class KDLoginHelper {
    /** The partner client's package. */
    public static final String KD_PACKAGE = "com.kudong.client";
    private static final KDLoginHelper INSTANCE = new KDLoginHelper();

    public static KDLoginHelper getInstance() {
        return INSTANCE;
    }

    /** @return whether the partner app was opened for the authorisation */
    public boolean authorise(Context context) {
        if (AndroidUtlis.getAppInfoByPackageName(context, KD_PACKAGE) == null) {
            Log.e("partner client not installed: " + KD_PACKAGE);
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(KD_PACKAGE);
        if (intent == null) return false;
        intent.putExtra("authorise_package", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
