// Stands for QQ's open SDK (com.tencent.tauth.Tencent, not served): a plain stand-in that hands a
// share to the QQ app (request 10103 for QQ, 10104 for Qzone) and reads the app's result back;
// without the QQ app the share fails. QQ's sign-in service is not rebuilt either: login grants the app at
// once (an access token and an openid made for this app and device) and answers on the main thread, as
// the SDK's web login would after the user agrees; the game server stand-in then checks the token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static volatile boolean permissionGranted;

    private final String appId;
    private final String authority;

    private final QQToken token;
    private Context context;

    private Tencent(String appId, String authority) {
        this.appId = appId;
        this.authority = authority;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || appId.isEmpty() || context == null) return null;
        Tencent tencent = new Tencent(appId, null);
        tencent.context = context.getApplicationContext();
        return tencent;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    /** Grants the app: the answer carries openid, access_token and expires_in, as QQ's. */
    public int login(Activity activity, final IUiListener listener, Map<String, Object> params) {
        if (!permissionGranted) {
            post(listener, null, new UiError(-1, "permission not granted", "call setIsPermissionGranted first"));
            return -1;
        }
        try {
            Context ctx = context != null ? context : activity.getApplicationContext();
            String device = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            String openId = UUID.nameUUIDFromBytes((appId + ":" + device).getBytes("UTF-8")).toString().replace("-", "").toUpperCase();
            JSONObject result = new JSONObject()
                    .put("ret", 0)
                    .put("openid", openId)
                    .put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase())
                    .put("expires_in", "7776000")
                    .put("scope", params != null && params.get("scope") != null ? String.valueOf(params.get("scope")) : "all");
            post(listener, result, null);
        } catch (Exception e) {
            post(listener, null, new UiError(-4, e.toString(), e.toString()));
        }
        return 0;
    }

    private static void post(final IUiListener listener, final JSONObject result, final UiError error) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onError(error);
                else listener.onComplete(result);
            }
        });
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
