package com.dh.platform.channel.shanyan;

import android.app.Activity;

import com.chuanglan.shanyan_sdk.AuthManager;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformPayInfo;

import org.json.JSONObject;

/**
 * One-tap login channel over the operators' one-tap SDK, which the login SDK's ShanyanApi loads by
 * name. init starts the SDK with meta-data shanyan_appId and pre-fetches the device's number, and
 * answers {"code", "result"} with the number info as result; login answers the login token.
 */
public class DHPlatform2shanyan extends IDHPlatformUnion {
    private static final String TAG = "DHUnion#shanyan";
    private static final DHPlatform2shanyan INSTANCE = new DHPlatform2shanyan();

    private DHPlatform2shanyan() {
    }

    public static DHPlatform2shanyan getInstance() {
        return INSTANCE;
    }

    @Override
    public String sdkVersion() {
        return "2.4.5.8";
    }

    @Override
    public void init(final Activity activity, final IDHSDKCallback callback) {
        String appId = DHFramework.getInstance().getConf(activity).DATA.getString("shanyan_appId", "");
        AuthManager.getInstance().initialize(0, activity.getApplicationContext(), appId, (code, result) -> {
            Log.d(TAG, "init " + code + " " + result);
            if (code != 1022) {
                answer(callback, 0, 1, result);
                return;
            }
            // the number is pre-fetched once the SDK has started: the login page shows it
            AuthManager.getInstance().getPhoneInfo((infoCode, info) -> {
                try {
                    answer(callback, 0, infoCode == 1022 ? 0 : 1,
                            new JSONObject().put("code", infoCode).put("result", info).toString());
                } catch (Exception e) {
                    answer(callback, 0, 1, e.toString());
                }
            });
        });
    }

    @Override
    public void login(Activity activity, final IDHSDKCallback callback) {
        AuthManager.getInstance().loginAuth((code, result) -> {
            Log.d(TAG, "login " + code + " " + result);
            if (code != 1000) {
                answer(callback, 1, 1, result);
                return;
            }
            try {
                answer(callback, 1, 0, new JSONObject(result).getString("token"));
            } catch (Exception e) {
                answer(callback, 1, 1, e.toString());
            }
        });
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback) {
        answer(callback, 2, 1, "Not supported");
    }

    private static void answer(IDHSDKCallback callback, int requestCode, int resultCode, String data) {
        if (callback != null) {
            callback.onDALVADEXResult(requestCode, resultCode, data);
        }
    }
}
