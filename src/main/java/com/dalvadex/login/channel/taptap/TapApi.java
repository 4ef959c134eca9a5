/*
 * Wraps the TapTap platform object as a process-wide singleton and sends its init, license check,
 * review, logout and login calls through one shared callback. The platform object is looked up by
 * class name through DHHookUtils on first use. login and link both start the same platform login.
 * The fields they set (activity, isLink and which listener) decide what the callback does when the
 * result arrives, so each call replaces the listener of the one before. A successful result for
 * request code 1 goes to LoginUtils as a channel login or a channel link. Request code 4 with
 * result 0 runs the platform logout.
 */
package com.dalvadex.login.channel.taptap;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.utils.LoginUtils;
import com.dalvadex.sdk.DALVADEXPlatform;

public class TapApi {
    private static final String TAG = "DHUnion#taptap";
    private static final TapApi INSTANCE = new TapApi();

    private IDHPlatform mPlatform;

    private TapApi() {}

    public IDHPlatform getTaptap() {
        // The lookup runs only while mPlatform is null, so a non-null result is cached and reused;
        // a null result is looked up again on the next call.
        if (mPlatform == null) {
            mPlatform = (IDHPlatform) DHHookUtils.getClassSingleton("com.dh.platform.channel.taptap.DHPlatform2taptap");
        }
        return mPlatform;
    }

    public static TapApi getInstance() {
        return INSTANCE;
    }

    public String sdkVersion() {
        return getTaptap().sdkVersion();
    }

    /**
     * Set to true before the platform init runs, whatever its outcome; isInit and isInited both
     * return this flag.
     */
    private volatile boolean isInit;
    public boolean isInit() {
        return isInit;
    }

    public boolean isInited() {
        return isInit;
    }

    public void init(Activity onTapTapActivity) {
        isInit = true;
        // Stored so the logout branch of the callback has an activity even if login or link is
        // never called.
        mActivity = onTapTapActivity;
        getTaptap().init(onTapTapActivity, mCallback);
    }

    public void check(Activity onTapTapActivity) {
        // The callback handles only request codes 1 and 4, so results of these extended events are
        // only logged there.
        String eventType = "{\"event_type\":\"checkLicense\"}";
        getTaptap().execExtended(onTapTapActivity, eventType, mCallback);
    }

    public void review(Activity onTapTapActivity) {
        String eventType = "{\"event_type\":\"review\"}";
        getTaptap().execExtended(onTapTapActivity, eventType, mCallback);
    }

    public void logout(Activity onTapTapActivity) {
        getTaptap().logout(onTapTapActivity, mCallback);
    }

    private Activity mActivity;
    private volatile LinkListener mLinkListener;
    private volatile boolean isLink;
    /**
     * Clearing mLoginListener makes a successful result skip the channel login and run only the
     * link request.
     */
    public void link(Activity onTapTapActivity, LinkListener linkListener) {
        isLink = true;
        mActivity = onTapTapActivity;
        mLinkListener = linkListener;
        mLoginListener = null;
        getTaptap().login(onTapTapActivity, mCallback);
    }

    private volatile LoginListener mLoginListener;
    public void login(Activity onTapTapActivity, LoginListener loginListener) {
        // Clearing mLinkListener and isLink makes a successful result run only the channel login.
        isLink = false;
        mActivity = onTapTapActivity;
        mLinkListener = null;
        mLoginListener = loginListener;
        getTaptap().login(onTapTapActivity, mCallback);
    }

    private final IDHSDKCallback mCallback = new IDHSDKCallback() {
        @Override
        public void onDALVADEXResult(int requestCode, int resultCode, String data) {
            Log.d(TAG, "onCallback(" + requestCode + ", " + resultCode + ", " + data + ")");
            switch (requestCode) {
                case 1:
                    if (resultCode == 0) {
                        Log.w(TAG, "login success");
                        // Copying the fields into finals pins the listener and activity to this
                        // result, so a later login or link call cannot redirect the pending HTTP
                        // response.
                        final Activity activity = mActivity;
                        final LoginListener loginListener = mLoginListener;
                        if (loginListener != null) {
                            AnalysisUtils.getInstance().trackLogin(activity, "taptap");
                            // 3029: TapTap channel type
                            LoginUtils.getInstance().channelLogin(activity, data, 3029,
                                    new DHHttpCallBack<String>(activity) {
                                        @Override
                                        public void onSuccess(String data) {
                                            super.onSuccess(data);
                                            if (loginListener != null) {
                                                loginListener.onLoginSuccess(data);
                                            }
                                        }
                                        @Override
                                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                            super.onFailure(t, errorNo, strMsg);
                                            if (loginListener != null) {
                                                loginListener.onLoginFail("网络异常");
                                            }
                                        }
                                });
                        }
                        final LinkListener linkListener = mLinkListener;
                        // A link needs a stored login result to take the current account id and
                        // token from; if none is stored, the method returns without calling
                        // linkListener.
                        if (isLink && linkListener != null) {
                            String string = LoginUtils.getInstance().queryLoginResult(activity);
                            if (DHTextUtils.isEmpty(string)) {
                                return;
                            }
                            // The stored JSON is parsed into a LoginReturn so its account id and
                            // token can go with the new channel data.
                            LoginReturn lr = DHJsonUtils.fromJson(string, LoginReturn.class);
                            LoginUtils.getInstance().channelLink(activity, data, 3029,
                                    lr.getAccountid(), lr.getToken(),
                                    new DHHttpCallBack<String>(activity) {
                                        @Override
                                        public void onSuccess(String data) {
                                            super.onSuccess(data);
                                            LoginUtils.getInstance().callbackGameLinkResult(activity, data, linkListener);
                                        }
                                        @Override
                                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                            super.onFailure(t, errorNo, strMsg);
                                            if (linkListener != null) {
                                                linkListener.onFail("网络异常");
                                            }
                                        }
                            });
                        }
                    } else if (mLoginListener != null) {
                            // A failure goes to the login listener first, and to the link listener
                            // only when there is no login listener and isLink is set. Any data
                            // containing "cancel" is treated as a cancel: for example, "user
                            // cancel" calls onLoginCancel. Null data calls onLoginFail(null).
                            if (data != null && data.contains("cancel")) {
                                mLoginListener.onLoginCancel();
                            } else {
                                mLoginListener.onLoginFail(data);
                            }
                        } else if (isLink && mLinkListener != null) {
                            if (data != null && data.contains("cancel")) {
                                mLinkListener.onCancel();
                            } else {
                                mLinkListener.onFail(data);
                            }
                        }
                    break;
                // Request code 4 is the logout result; a non-zero result code is ignored.
                case 4:
                    if (resultCode == 0) {
                        Log.w(TAG, "logout success");
                        // Uses the activity stored by the most recent init, login or link call.
                        DALVADEXPlatform.getInstance().doLogout(mActivity);
                    }
                    break;
            }
        }
    };
}
