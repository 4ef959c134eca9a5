/*
 * Runs a WeChat QR-code login: it asks the login server for an sdk_ticket, signs it with SHA-1 and
 * starts the SDK's diff-device OAuth, which calls back here first with a QR image and later with
 * an auth code. The QR is shown in a ScanDialog, and a delayed message 1 restarts the whole ticket
 * fetch after five minutes. mClose is set by onAuthFinish and from then on drops new QR images,
 * late ticket replies and further handleMessage(String) failures. The auth code is exchanged
 * through LoginUtils.channelLogin, and the LoginListener gets either success or failure.
 */
package com.dalvadex.login.channel.wechat.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.server.DHUrl;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.utils.LoginUtils;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Class: ScanAuth
 * Function: 微信扫码授权
 */
public class ScanAuth extends Handler implements OAuthListener {


    /**
     * WeChat app id used in the signed string and passed to auth(). It is a separate value from
     * the dh_appId sent to the login server.
     */
    protected final String mAppId;
    /**
     * Channel id handed to LoginUtils.channelLogin together with the auth code.
     */
    protected final int mChanID;
    protected final LoginListener mListener;
    protected volatile ScanDialog mDialog;
    /**
     * Set to true by onAuthFinish() and never cleared, so one ScanAuth runs a single login. It is
     * volatile so that HTTP and SDK callbacks on other threads see the write.
     */
    protected volatile boolean mClose;
    protected Activity mActivity;
    final static String TAG = "DHUnion#wechat";

    public ScanAuth(Activity activity, String appid, int source, LoginListener listener) {
        // Bound to the main looper, so the five-minute refresh message and handleMessage(Message)
        // run on the UI thread, where the dialog lives.
        super(Looper.getMainLooper());
        mAppId = appid;
        mChanID = source;
        mActivity = activity;
        mListener = listener;
    }

    /**
     * 向服务器获取sdk_ticket，签名后发起微信扫码授权
     */
    public void onAuthGotQrcode() {
        Log.d(TAG, "onAuthGotQrcode()");
        final Activity activity = mActivity;
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("appid", CacheManager.getString("dh_appId"));
        params.put("action", "authgotqrcode");
        String url = DHUrl.queryUrl(activity, "login", null) + "/Native/AjaxQuickLoginSDK.ashx";
        DHHttpUtils.post(activity, url, params, new DHHttpCallBack<String>(activity, true) {
            {
                // The instance initializer calls onStart() as soon as the callback object is
                // built, before the post is sent.
                onStart();
            }

            @Override
            public void onFailure(Throwable error, int errorNo, String strMsg) {
                super.onFailure(error, errorNo, strMsg);
                // A network failure ends the session and reports strMsg to the listener.
                ScanAuth.this.handleMessage(strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (mClose)  //被关闭了就不再重复授权
                    return;
                try {
                    JSONObject object = new JSONObject(t);
                    int resultCode = object.getInt("resultCode");
                    // Only resultCode 10000 counts as success; any other reply is passed whole as
                    // the failure message.
                    if (resultCode == 10000) {
                        String timeStamp = Long.toString(System.currentTimeMillis());
                        String nonceStr = DHDeviceUtils.getStringRandom(50);
                        String sdkTicket = object.getString("datum");
                        // Keys go in alphabetical order: appid, noncestr, sdk_ticket, timestamp.
                        // The SHA-1 of this exact string is the signature passed to auth(), so
                        // changing the order, names or values alters the signature.
                        String strTmp = "appid=" + mAppId + "&noncestr=" + nonceStr + "&sdk_ticket=" + sdkTicket
                                + "&timestamp=" + timeStamp;

                        MessageDigest md = MessageDigest.getInstance("SHA-1");
                        md.update(strTmp.getBytes());
                        byte[] bytes = md.digest();
                        int len = bytes.length;
                        char str[] = new char[len * 2];
                        int k = 0;
                        // Turns the 20-byte digest into 40 uppercase hex chars, high nibble first.
                        // For example, byte 0xF0 (read as -16) gives (0xF0)>>4 = 15 → 'F' and 0x00
                        // → '0', so "F0"; the masks keep sign extension out.
                        for (int i = 0; i < len; i++) {
                            byte tmp = bytes[i];
                            int val = (tmp & 0xf0) >> 4;
                            char ch = (char) (val >= 10 ? 'A' + (val - 10) : '0' + val);
                            str[k++] = ch;
                            val = tmp & 0x0f;
                            ch = (char) (val >= 10 ? 'A' + (val - 10) : '0' + val);
                            str[k++] = ch;
                        }
                        strTmp = new String(str);
                        IDiffDevOAuth devOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
                        // Stops any earlier auth, so a five-minute refresh does not leave two
                        // sessions running. Results then arrive in the OAuthListener methods
                        // below.
                        devOAuth.stopAuth();
                        devOAuth.auth(mAppId, "snsapi_userinfo", nonceStr, timeStamp, strTmp, ScanAuth.this);
                    } else {
                        ScanAuth.this.handleMessage(t);
                    }
                } catch (Throwable ex) {
                    Log.e(TAG, ex.getMessage());
                    ScanAuth.this.handleMessage(ex.getMessage());
                }
            }
        });
    }

    /**
     * 获取到二维码了
     *
     * @param s 略
     * @param b 二维码数据
     */
    @Override
    public void onAuthGotQrcode(String s, byte[] b) {
        Log.d(TAG, "onAuthGotQrcode(String, byte[])");
        // A QR image that arrives after the session has closed is dropped.
        if (mClose)
            return;
        try {
            ScanDialog dialog = mDialog;
            if (null == dialog)
                mDialog = dialog = new ScanDialog(mActivity);
            dialog.show(b, this);
            // Queues message 1 for 300000 ms (five minutes) later; handleMessage(Message) then
            // fetches a fresh ticket and QR.
            sendEmptyMessageDelayed(1, 5 * 60 * 1000);
        } catch (Throwable ex) {
            Log.e(TAG, ex.getMessage());
            //发生错误后关闭
            onQrcodeDismiss();
            // handleMessage(String) then sets mClose, dismisses the dialog and tells the listener.
            handleMessage(ex.getMessage());
        }
    }

    /**
     * Reports a failure at most once. After the first call, or after any onAuthFinish(), mClose is
     * true and later calls return silently.
     */
    public void handleMessage(String msg) {
        Log.d(TAG, "handleMessage(String)");
        if (mClose)
            return;
        onAuthFinish();
        final LoginListener listener = mListener;
        if (null != listener)
            listener.onLoginFail(msg);
    }

    /** A failure once the scan has ended (onAuthFinish closed the session, so handleMessage would drop it). */
    private void failAfterClose(String msg) {
        final LoginListener listener = mListener;
        if (null != listener)
            listener.onLoginFail(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(TAG, "handleMessage(Message)");
        //5分钟没有操作过期，重新获取二维码
        if (msg.what == 1) {
            onAuthGotQrcode();
        }
    }

    /**
     * 扫描结束，无论是取消登录成功还是失败
     */
    public void onAuthFinish() {
        Log.d(TAG, "onAuthFinish()");
        // Closing first keeps the refresh timer, late HTTP replies and QR callbacks from
        // restarting the flow. Dismissing the dialog also reaches onQrcodeDismiss through
        // ScanDialog.dismiss(), which detaches the SDK.
        mClose = true;
        removeMessages(1);
        ScanDialog dialog = mDialog;
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 扫描结束回调
     *
     * @param errCode 错误码
     * @param s       code
     */
    @Override
    public void onAuthFinish(OAuthErrCode errCode, String s) {
        Log.d(TAG, "onAuthFinish(OAuthErrCode, String)");
        // The session is closed before the result is handled. That is why the failures below go
        // through failAfterClose rather than handleMessage(String), which would drop them.
        onAuthFinish();
        // Code 0 is the success path: s holds the auth code, which is sent to the server as
        // {"code": s}.
        if (errCode.getCode() == 0) {
            Log.d(TAG, "success");
            final Activity activity = mActivity;
            JsonObject obj = new JsonObject();
            obj.addProperty("code", s);
            AnalysisUtils.getInstance().trackLogin(activity, "wechat");
            LoginUtils.getInstance().channelLogin(activity,
                    obj.toString(), mChanID, new DHHttpCallBack<String>(activity, true) {
                        {
                            onStart();
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            Log.d(TAG, "onSuccess: " + t);
                            final LoginListener listener = mListener;
                            if (null != listener) {
                                listener.onLoginSuccess(t);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, int errorNo, String strMsg) {
                            super.onFailure(error, errorNo, strMsg);
                            ScanAuth.this.failAfterClose(strMsg);
                        }

                    });
        } else {
            // The failure text carries both the SDK error code and the string it returned.
            failAfterClose("wechat scan error: " + errCode.getCode() + ", " + s);
        }
    }

    @Override
    public void onQrcodeScanned() {
        Log.d(TAG, "onQrcodeScanned()");
    }

    /**
     * 对话框消失，如二维码过期
     */
    public void onQrcodeDismiss() {
        Log.d(TAG, "onQrcodeDismiss()");
        removeMessages(1);  //取消5分钟后的重新获取
        // Errors from detach are only logged, so closing the dialog never throws from here.
        try {
            // 调用IDiffDevOAuth的detach方法后，将不再接收微信终端发出的事件消息
            DiffDevOAuthFactory.getDiffDevOAuth().detach();
        } catch (Throwable ex) {
            Log.e(TAG, ex.getMessage());
        }
    }
}
