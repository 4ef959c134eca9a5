// Stands for the TapTap store channel and its SDK (sign-in, store review and the store's licence check), which
// no registry serves: a plain stand-in. The channel is on only when meta-data taptap_client_id is set. Sign-in is
// not rebuilt: login grants the app at once (an openid made for this client id and device, and an access token),
// as the store would after the user agrees; the game server stand-in then checks it. The licence server is not
// rebuilt either: checkLicense always refuses. Review is not available here.
package com.dh.platform.channel.taptap;

import android.app.Activity;
import android.provider.Settings;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformPayInfo;

import org.json.JSONObject;

import java.util.UUID;

public class DHPlatform2taptap extends IDHPlatformUnion {
    private static final String TAG = "DHUnion#taptap";
    private static final DHPlatform2taptap INSTANCE = new DHPlatform2taptap();
    private String clientId = "";

    private DHPlatform2taptap() {
    }

    public static DHPlatform2taptap getInstance() {
        return INSTANCE;
    }

    @Override
    public String sdkVersion() {
        return "stand-in";
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        clientId = DHFramework.getInstance().getConf(activity).DATA.getString("taptap_client_id", "");
        answer(callback, 0, clientId.isEmpty() ? 1 : 0, clientId.isEmpty() ? "taptap_client_id is not set" : "init ok");
    }

    @Override
    public void login(Activity activity, IDHSDKCallback callback) {
        if (clientId.isEmpty()) {
            answer(callback, 1, 1, "taptap is not initialised");
            return;
        }
        try {
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String openId = UUID.nameUUIDFromBytes((clientId + ":" + device).getBytes("UTF-8")).toString().replace("-", "");
            answer(callback, 1, 0, new JSONObject().put("openid", openId)
                    .put("access_token", UUID.randomUUID().toString().replace("-", "")).toString());
        } catch (Exception e) {
            answer(callback, 1, 1, e.toString());
        }
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback) {
        answer(callback, 2, 1, "Not supported");
    }

    @Override
    public void execExtended(Activity activity, String cmd, IDHSDKCallback callback) {
        String eventType;
        try {
            eventType = new JSONObject(cmd).optString("event_type");
        } catch (Exception e) {
            eventType = "";
        }
        Log.d(TAG, eventType);
        if ("checkLicense".equals(eventType)) {
            // the store's licence server is not rebuilt: the check always refuses
            answer(callback, 99, 1, "license refused");
        } else if ("review".equals(eventType)) {
            answer(callback, 99, 1, "review is not available");
        }
    }

    private static void answer(IDHSDKCallback callback, int requestCode, int resultCode, String data) {
        Log.d(TAG, requestCode + " " + resultCode + " " + data);
        if (callback != null) {
            callback.onDALVADEXResult(requestCode, resultCode, data);
        }
    }
}
