package com.bytedance.ttgame.tob.optional.cloudgame.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameAuthResponse;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The cloud game module: the game runs on the cloud platform, which hands the authorisation request on to the
 * player's device and returns its answer. The platform's address is the meta-data dh_cloudgame_url; answers come
 * back on the main thread (status 0: success with the auth code; else the platform's status and message; -1: no
 * answer).
 */
public class CloudGameService implements ICloudGameService {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void cloudAuthorize(final String scope, final CloudGameCallback<CloudGameAuthResponse> callback, final String clientKey, final JSONObject extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String msg;
                CloudGameAuthResponse result = null;
                try {
                    JSONObject body = new JSONObject().put("scope", scope).put("client_key", clientKey).put("extra", extra);
                    Request request = new Request.Builder().url(platformUrl() + "/authorize")
                            .post(RequestBody.create(JSON, body.toString())).build();
                    try (Response response = CLIENT.newCall(request).execute()) {
                        JSONObject answer = new JSONObject(response.body() == null ? "{}" : response.body().string());
                        status = answer.optInt("status", -1);
                        msg = answer.optString("message", "HTTP " + response.code());
                        if (status == 0) {
                            result = new CloudGameAuthResponse();
                            result.authCode = answer.optString("auth_code");
                            result.grantedPermissions = answer.optString("granted_permissions");
                        }
                    }
                } catch (Exception e) {
                    status = -1;
                    msg = String.valueOf(e.getMessage());
                }
                final int s = status;
                final String m = msg;
                final CloudGameAuthResponse r = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r != null) {
                            callback.onSuccess(r);
                        } else {
                            callback.onFail(s, m);
                        }
                    }
                });
            }
        }, "cloud-game-authorize").start();
    }

    private static String platformUrl() throws PackageManager.NameNotFoundException {
        Context context = ServiceManager.getService(ICoreDataService.class).getAppContext();
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String url = info.metaData == null ? null : info.metaData.getString("dh_cloudgame_url");
        if (url == null) {
            throw new PackageManager.NameNotFoundException("meta-data dh_cloudgame_url");
        }
        return url;
    }
}
