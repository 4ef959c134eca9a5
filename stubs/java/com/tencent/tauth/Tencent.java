// Stands for QQ's open SDK (com.tencent.tauth.Tencent, not served): a plain stand-in that hands a
// share to the QQ app (request 10103 for QQ, 10104 for Qzone) and reads the app's result back;
// without the QQ app the share fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static volatile boolean permissionGranted;

    private final String appId;
    private final String authority;

    private Tencent(String appId, String authority) {
        this.appId = appId;
        this.authority = authority;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, authority);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private void send(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "permission not granted", "call setIsPermissionGranted first"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        intent.putExtra("authority", authority);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-6, "QQ is not installed", "no activity of " + QQ_PACKAGE));
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** The QQ app's answer: RESULT_OK completes, RESULT_CANCELED cancels, anything else fails. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) return false;
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getStringExtra("result"));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", data == null ? "" : String.valueOf(data.getStringExtra("result"))));
        }
        return true;
    }
}
