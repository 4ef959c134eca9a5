package com.dalvadex.widget.vip.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;
import com.dalvadex.widget.vip.VipDisplay;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The VIP float's requests: posted as JSON to the "svip" URL with the account (uid, token from the
 * cached login result), the game and the role shown, and a type; answers resultCode 10000 with a
 * datum. Answers reach the Response on the main thread.
 */
public class Request {
    public static final String TYPE_INFO = "info";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_CLICK_GIFT = "clickGift";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Request(Context context) {
        this.context = context;
    }

    /** The user's level and experience, and the level table and links of the VIP pages. */
    public void getInfo(Response<String> response) {
        post(TYPE_INFO, null, response);
    }

    public void getGift(Response<String> response) {
        post(TYPE_GIFT, null, response);
    }

    /** Marks a gift read on the server, and in the item itself once the server agrees. */
    public void clickGift(final JSONObject item, final Response<String> response) {
        post(TYPE_CLICK_GIFT, item.optString("id"), new Response<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    item.put("read", 1);
                } catch (Exception ignored) {
                }
                VipDisplay.set(item.optString("id"), false);
                if (response != null) response.onSuccess(result);
            }

            @Override
            public void onFailure(String message) {
                if (response != null) response.onFailure(message);
            }
        });
    }

    private void post(final String type, String id, final Response<String> response) {
        if (context == null) {
            fail(response, type + " context is null");
            return;
        }
        String url = DHUrl.queryUrl(context, "svip", null);
        String uid = "";
        String token = "";
        try {
            JSONObject login = new JSONObject(CacheManager.getString("loginResult"));
            uid = login.optString("accountid", "");
            token = login.optString("token", "");
        } catch (Throwable e) {
            Log.e("vip read login failed:" + e);
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            fail(response, type + " request params empty");
            return;
        }
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        String gameId = CacheManager.getString("dh_appId");
        params.put("gameId", gameId == null ? "" : gameId);
        params.put("type", type);
        Bundle role = VipDisplay.get().getData();
        for (String key : new String[]{"roleId", "areaId", "roleName"}) {
            String value = role == null ? null : role.getString(key);
            if (value != null) params.put(key, value);
        }
        if (!TextUtils.isEmpty(id)) params.put("id", id);
        DHHttpUtils.postJson(context, url, params, new DHHttpCallBack<String>(context) {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject raw = new JSONObject(data);
                    if (raw.optInt("resultCode", -1) != 10000) {
                        String info = raw.optString("resultInfo", "");
                        fail(response, TextUtils.isEmpty(info) ? "resultCode=" + raw.optInt("resultCode", -1) : info);
                        return;
                    }
                    final String datum = raw.isNull("datum") ? "" : String.valueOf(raw.opt("datum"));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) response.onSuccess(datum);
                        }
                    });
                } catch (Throwable e) {
                    fail(response, type + ":" + e);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                fail(response, type + ":" + strMsg);
            }
        });
    }

    private void fail(final Response<String> response, final String message) {
        Log.e("vip request " + message);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) response.onFailure(message);
            }
        });
    }
}
