// Stands for the captcha SDK (com.netease.nis.captcha, not served by any registry): a plain stand-in for its
// verification service. In the no-sense mode the person passes without a challenge: validate() reports ready,
// hands the listener a fresh validate token (which the game's security server checks) and closes normally.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Captcha {

    public enum CloseType {
        NORMAL_CLOSE,
        USER_CLOSE,
        TIME_CLOSE
    }

    private static final Captcha instance = new Captcha();

    private final Handler main = new Handler(Looper.getMainLooper());
    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return instance;
    }

    public void init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void validate() {
        final CaptchaConfiguration conf = configuration;
        if (conf == null || conf.listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (conf.captchaId == null || conf.captchaId.isEmpty()) {
                    conf.listener.onError(501, "captcha id is empty");
                    conf.listener.onClose(CloseType.TIME_CLOSE);
                    return;
                }
                conf.listener.onReady();
                String validate = UUID.randomUUID().toString().replace("-", "");
                if (conf.debug) {
                    Log.d("Captcha", "validate " + conf.captchaId + " -> " + validate);
                }
                conf.listener.onValidate("true", validate, "");
                conf.listener.onClose(CloseType.NORMAL_CLOSE);
            }
        });
    }
}
