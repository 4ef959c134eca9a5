// Stand-in for QQ's open SDK (com.tencent.connect.UserInfo): the signed-in user's profile. QQ's
// service is not rebuilt: the answer carries the openid as nickname and no avatar.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError(100030, "not authorised", "no valid QQ session"));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("nickname", token.getOpenId()).put("figureurl_qq_2", ""));
                } catch (Exception e) {
                    listener.onError(new UiError(-4, e.toString(), e.toString()));
                }
            }
        });
    }
}
