/*
 * Connects the SDK's platform interface to the WeChat Open SDK for login, payment, exit and a
 * customer-service jump, through one eagerly created instance. init reads cached and bundled
 * configuration to choose between two payment routes: WechatPluginLauncher, or an IWXAPI that the
 * class registers itself and keeps in the shared api field. login either sends a SendAuth request
 * to the installed client or, when no client is installed, gets a ticket from the server and shows
 * a QR code for scanning on another device. checkResp takes a BaseResp and routes it by type to
 * dopay, dologin or the share handler. Each result then goes to the callback that init, login, pay
 * or exit stored most recently in mDalvadexCallback.
 */
package com.dh.platform.channel.wechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.plugin.WechatPluginLauncher;
import com.dh.server.DHUrl;
import com.dh.share.channel.wechat.DHShare2wechat;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信平台
 */

public class DHPlatform2wechat extends IDHPlatformUnion {
    /**
     * Eagerly created single instance; the private constructor leaves getInstance as the only way
     * to reach it, so every caller shares the state fields below.
     */
    private static DHPlatform2wechat mDHPlatform2wechat = new DHPlatform2wechat();
    /**
     * Set only by init from the cached flag; when true, init creates no IWXAPI and pay delegates
     * to WechatPluginLauncher.
     */
    private boolean useWechatService = false;//是否使用微信提供的服务号
    /**
     * Created in init's non-service branch, replaced in pay when the order's appid differs from
     * the configured one, and created lazily in execExtended; login, pay and handleIntent all use
     * whichever instance was stored last.
     */
    private IWXAPI api;
    /**
     * Overwritten by init, login, pay and exit (mActivity also by execExtended) and cleared by
     * onDestroy; checkResp reports to the callback stored most recently.
     */
    private Activity mActivity;
    private IDHSDKCallback mDalvadexCallback;
    /**
     * Configured WeChat app id, set by init's non-service branch; the QR login path signs with
     * this value, so that branch must have run first.
     */
    private String appId;

    public IWXAPI getWXAPI() {
        return api;
    }

    public static DHPlatform2wechat getInstance() {
        return mDHPlatform2wechat;
    }

    private DHPlatform2wechat() {
    }

    @Override
    public String sdkVersion() {
        return "6.8.34";
    }


    @Override
    public void init(Activity activity, IDHSDKCallback dalvadexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvadexCallback;
        // Clears the duplicate-response guard so a fresh init is not blocked by a check left
        // pending.
        checkingResp = false;


        // Only the exact string "true" selects service mode; null or any other value takes the
        // direct-SDK branch.
        String useWechatServiceApp = CacheManager.getString("dh_use_wechat_service");

        if ("true".equals(useWechatServiceApp)) {
            this.useWechatService = true;
        } else {
            this.useWechatService = false;

            // The framework config bundle supplies wechat_appId, which becomes both the registered
            // app id and the id used for QR signing.
            Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
            appId = bundle.getString("wechat_appId");
            boolean dhEng = bundle.getBoolean("dh_eng");
            Log.d(bundle.toString());
            // The third argument is checkSignature, so signature checking is turned off only when
            // dh_eng is true.
            api = WXAPIFactory.createWXAPI(mActivity, appId, !dhEng);
            api.registerApp(appId);

            // The init result is reported only in this branch; in service mode init returns
            // without invoking the callback.
            if (null != mDalvadexCallback) {
                mDalvadexCallback.onDALVADEXResult(0, 0, "init ok");
            }
        }
    }


    /**
     * Hashes the platform-default-charset bytes of the input with SHA-1 and returns 40 uppercase
     * hex digits; on NoSuchAlgorithmException it prints the trace and returns an empty string.
     */
    public String SHA1(String decrypt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(decrypt.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255, so byte -1 becomes 255 and
                // prints as "ff" instead of "ffffffff".
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                // toHexString drops leading zeros, so 0x0A gives "a"; the padding makes it "0a"
                // (later "0A") so every byte takes exactly two characters.
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }

                hexString.append(shaHex);
            }
            return hexString.toString().toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The QR code dialog currently shown; onAuthFinish dismisses it and WebDialog.dismiss sets
     * this field back to null.
     */
    WebDialog dialog = null;
    /**
     * When non-null, login shows this image directly instead of asking the server for a new QR
     * ticket.
     */
    Bitmap bitmap = null;

    /**
     * Starts a WeChat login that reports through dalvadexCallback with requestCode 1 and
     * resultCode 0 on success or 1 on failure. With a client installed it only sends a SendAuth
     * request, and the answer is handled when the matching BaseResp is passed to checkResp.
     * Without one it falls back to QR code login on another device.
     */
    @Override
    public void login(final Activity activity, final IDHSDKCallback dalvadexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvadexCallback;

        // api is created only in init's non-service branch, so when dh_use_wechat_service is
        // "true" login reports a failure instead of proceeding.
        if (api == null) {
            if (null != dalvadexCallback) {
                dalvadexCallback.onDALVADEXResult(1, 1, "wechat api not initialized");
            }
            return;
        }
        // Without a usable client the QR branch runs and the method returns before reaching the
        // SendAuth request below.
        if (!api.isWXAppInstalled()) {
            DHUIHelper.ShowToast(mActivity, "当前设备未安装微信客户端或者微信客户端版本过老,请重新安装后再次尝试");
            if (bitmap != null) {
                dialog = new WebDialog(activity, bitmap);
                dialog.show();
            } else {
                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
                // The server call fetches the ticket that the QR login signature needs; the appid
                // sent here is the SDK's cached dh_appId, not the WeChat appId.
                params.put("action", "authgotqrcode");
                params.put("appid", CacheManager.getString("dh_appId"));
                // The login base URL from DHUrl plus a fixed path forms the ticket endpoint.
                String url = DHUrl.queryUrl(activity, "login", null);
                url = url + "/Wbsrv/AjaxQuickLoginSDK.ashx";
                DHHttpUtils.post(activity, url, params, new DHHttpCallBack<String>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d("wechat onFailure: " + strMsg);
                        dalvadexCallback.onDALVADEXResult(1, 1, strMsg);

                    }

                    @Override
                    public void onSuccess(String t) {
                        try {
                            JSONObject json = new JSONObject(t);
                            int resultCode = json.getInt("resultCode");
                            // Only resultCode 10000 proceeds; any other code is reported to
                            // dalvadexCallback as a failure.
                            if (resultCode == 10000) {
                                String timeStamp = String.valueOf(System.currentTimeMillis());
                                // A 50-character random nonce; the same value goes into the
                                // signature string and into oauth.auth, so the two must match.
                                String nonceStr = DHDeviceUtils.getStringRandom(50);
                                String datum = json.getString("datum");

                                // 生成signElements
                                String signElements = "appid=" + appId + "&noncestr=" + nonceStr + "&sdk_ticket=" + datum + "&timestamp=" + timeStamp;
                                // Keys are in alphabetical order, e.g.
                                // appid=A&noncestr=N&sdk_ticket=T&timestamp=123, and the uppercase
                                // SHA-1 of that string is passed to auth together with the same
                                // nonce and timestamp.
                                String signature = SHA1(signElements);

                                // The diff-device OAuth flow produces a QR code for another
                                // device; the listener methods below drive the dialog and the
                                // final login.
                                IDiffDevOAuth oauth = DiffDevOAuthFactory.getDiffDevOAuth();
                                oauth.auth(appId, "snsapi_userinfo", nonceStr, timeStamp, signature, new OAuthListener() {

                                    //授权回调结果，成功获取 code
                                    @Override
                                    public void onAuthFinish(OAuthErrCode oAuthErrCode, String code) {
                                        Log.d("wechat auth: " + code);
                                        // Whatever the outcome, the QR dialog is closed first; its
                                        // dismiss also resets the dialog field.
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        // Error code 0 means the scan was confirmed and code holds
                                        // the authorization code.
                                        if (oAuthErrCode.getCode() == 0) {
                                            Log.d("wechat auth: success");
                                            JsonObject jo = new JsonObject();
                                            jo.addProperty("code", code);
                                            // The channel id comes from the bundled config;
                                            // Bundle.getInt returns 0 if the key is absent.
                                            int channelFlag = DHFramework.getInstance().getConf(mActivity).DATA.getInt("wechat_channelId");
                                            DHPlatform.getInstance().getSDKCfg().loginWithChannel(mActivity, channelFlag, "", jo, new LoginCallback() {
                                                @Override
                                                public void onResult(DHPlatformLoginResult dalvadexResult) {
                                                    com.google.gson.Gson gson = new com.google.gson.Gson();
                                                    try {
                                                        // The login result is serialized to JSON with Gson
                                                        // and handed back as resultData.
                                                        String result = gson.toJson(dalvadexResult);
                                                        if (null != dalvadexCallback) {
                                                            dalvadexCallback.onDALVADEXResult(1, 0, result);
                                                        }
                                                    } catch (Exception e) {
                                                        new DHException(e).log();
                                                        if (null != dalvadexCallback) {
                                                            dalvadexCallback.onDALVADEXResult(1, 1, "login exception:" + e.getLocalizedMessage());
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onFailed(int errorNo, String strMsg) {
                                                    if (null != dalvadexCallback) {
                                                        dalvadexCallback.onDALVADEXResult(1, 1, strMsg);
                                                    }

                                                }
                                            });
                                        } else {
                                            if (null != dalvadexCallback) {
                                                // On failure, the code argument is passed through as
                                                // the message.
                                                dalvadexCallback.onDALVADEXResult(1, 1, code);
                                            }
                                        }
                                    }

                                    //二维码内容改变通知，主要用来生成二维码
                                    @Override
                                    public void onAuthGotQrcode(String s, byte[] bytes) {
                                        // Each QR notification decodes the image bytes and opens a
                                        // new WebDialog, replacing the reference held in dialog.
                                        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                        dialog = new WebDialog(activity, bmp);
                                        dialog.show();
                                        Log.d("wechat onAuthGotQrcode: " + s);
                                    }

                                    //二维码状态通知
                                    @Override
                                    public void onQrcodeScanned() {
                                        Log.d("wechat auth: onQrcodeScanned");
                                    }
                                });
                            } else {
                                dalvadexCallback.onDALVADEXResult(1, 1, "resultCode:" + resultCode);
                            }
                        } catch (JSONException e) {
                            // A reply without resultCode or datum throws here, and the exception
                            // text is reported as the failure message.
                            dalvadexCallback.onDALVADEXResult(1, 1, e.toString());
                        }
                    }
                });
            }

            return;

        }
        // With a client installed, the request leaves the app here; the state value "dh" is echoed
        // back in SendAuth.Resp and forwarded by dologin.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dh";
        api.sendReq(req);

    }


    /**
     * Uppercase hex of a byte array, two characters per byte via byte2Hex; used here only for the
     * signature MD5 log.
     */
    private String toHextring(byte[] block) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < block.length; i++) {
            byte2Hex(block[i], buf);
        }
        return buf.toString();
    }

    private void byte2Hex(byte value, StringBuffer buf) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Worked example: byte 0xA5 is -91 in Java; -91 & 0xf0 is 0xA0, and shifting right by 4
        // gives 10 ('A'); -91 & 0xf is 5 ('5'), so the pair is "A5".
        int h = (value & 0xf0) >> 4;
        int l = (value & 0xf);
        buf.append(hexChars[h]);
        buf.append(hexChars[l]);
    }

    /**
     * Logs the MD5 of the app's first signing certificate as uppercase hex at error level; lookup
     * and digest failures are only printed. checkResp calls it before handling each response.
     */
    private void printMd5() {
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            Signature signature = signatures[0];
            MessageDigest messageDigestMd5 = MessageDigest.getInstance("MD5");
            messageDigestMd5.update(signature.toByteArray());
            String md5 = toHextring(messageDigestMd5.digest());
            Log.e("md5=" + md5);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Guards checkResp against a second response while one is pending; set before the delayed
     * task, cleared by that task's branches or by init, exit and onDestroy.
     */
    private boolean checkingResp = false;

    /**
     * Drops calls that arrive while a check is pending, shows a loading dialog, and after 1500 ms
     * dispatches the response by type. Pay and login results reach mDalvadexCallback through
     * wrapper callbacks that first reset checkingResp and dismiss the loading dialog.
     */
    public void checkResp(final BaseResp response) {
        if (checkingResp) {
            Log.d("filter repeat request");
            return;
        }
        Log.d("onResp, errCode: " + response.errCode + ", errStr: " + response.errStr + ", transaction: " + response.transaction + ", openId: " + response.openId);
        // Reads mActivity, so init, login, pay or exit must have stored an activity before a
        // response is checked.
        Log.d("pagename:" + mActivity.getPackageName());
        printMd5();
        // The flag is set after the duplicate check and logging, before the loading dialog and
        // delayed task.
        checkingResp = true;
        final DHLoadingDialog dialog = new DHLoadingDialog(mActivity);
        dialog.showDialog();
        // Until this delayed task runs and a branch resets the flag, further responses are
        // filtered out.
        DHFramework.MAINLOOP_HANDLER.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (response.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    dopay(response, new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                            checkingResp = false;
                            dialog.dismissDialog();
                            if (null != mDalvadexCallback) {
                                Log.d("requestCode:" + requestCode + "|resultCode:" + resultCode + "|resultData:" + resultData);
                                mDalvadexCallback.onDALVADEXResult(requestCode, resultCode, resultData);
                            }

                        }
                    });
                } else if (response.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    dologin(response, new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                            checkingResp = false;
                            dialog.dismissDialog();
                            if (null != mDalvadexCallback) {
                                mDalvadexCallback.onDALVADEXResult(requestCode, resultCode, resultData);
                            }
                        }
                    });

                } else if (response.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    // Share responses carry no result for mDalvadexCallback; the guard and dialog
                    // are reset here and DHShare2wechat handles the rest.
                    checkingResp = false;
                    dialog.dismissDialog();
                    DHShare2wechat.handleResp();//微信分享
                } else {
                    // Any other response type is only acknowledged so the guard is released.
                    checkingResp = false;
                    dialog.dismissDialog();
                }
            }
        }, 1500);
    }


    /**
     * Maps a pay response to requestCode 2: ERR_OK gives resultCode 0, ERR_COMM gives 1 with the
     * SDK's errStr, and ERR_USER_CANCEL gives 2.
     */
    private void dopay(final BaseResp response, IDHSDKCallback callback) {
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.d("支付成功");
                if (null != callback) {
                    callback.onDALVADEXResult(2, 0, "支付成功");
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Log.d("支付失败");

                if (null != callback) {
                    callback.onDALVADEXResult(2, 1, response.errStr);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d("用户取消支付");

                if (null != callback) {
                    callback.onDALVADEXResult(2, 2, "用户取消支付");
                }
                break;
        }
    }


    /**
     * Maps an auth response to requestCode 1; only ERR_OK with a SendAuth.Resp leads to the server
     * login, and every other case reports resultCode 1 with a short reason.
     */
    private void dologin(final BaseResp response, IDHSDKCallback callback) {
        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A success response of another class cannot carry an auth code, so it is rejected
                // before the cast.
                if (!(response instanceof SendAuth.Resp)) {
                    if (null != callback) {
                        callback.onDALVADEXResult(1, 1, "illegal request");
                    }
                    break;
                }
                final SendAuth.Resp resp = (SendAuth.Resp) response;
                Log.d("sendAuth, code: " + resp.code + ", state: " + resp.state + ", url: " + resp.url + ", lang: " + resp.lang + ", country: " + resp.country);
                JsonObject jo = new JsonObject();
                // This JSON carries the auth code and context to loginWithChannel, which exchanges it
                // on the server side.
                jo.addProperty("ErrCode", response.errCode);
                jo.addProperty("code", resp.code);
                jo.addProperty("state", resp.state);
                jo.addProperty("lang", resp.lang);
                jo.addProperty("country", resp.country);
                // The channel id is read from config at login time, as in the QR path.
                int channelFlag = DHFramework.getInstance().getConf(mActivity).DATA.getInt("wechat_channelId");
                DHPlatform.getInstance().getSDKCfg().loginWithChannel(mActivity, channelFlag, "", jo, new LoginCallback() {
                    @Override
                    public void onResult(DHPlatformLoginResult dalvadexResult) {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        try {
                            String result = gson.toJson(dalvadexResult);
                            if (null != callback) {
                                callback.onDALVADEXResult(1, 0, result);
                            }
                        } catch (Exception e) {
                            new DHException(e).log();
                            if (null != callback) {
                                callback.onDALVADEXResult(1, 1, "login exception:" + e.getLocalizedMessage());
                            }
                        }

                    }

                    @Override
                    public void onFailed(int errorNo, String strMsg) {
                        if (null != callback) {
                            callback.onDALVADEXResult(1, 1, strMsg);
                        }

                    }
                });
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (null != callback) {
                    callback.onDALVADEXResult(1, 1, "user cancel");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (null != callback) {
                    callback.onDALVADEXResult(1, 1, "auth denied");
                }
                break;
            default:
                if (null != callback) {
                    callback.onDALVADEXResult(1, 1, "unknown type");
                }
                break;
        }
    }


    /**
     * Pays through WechatPluginLauncher in service mode, or otherwise sends a PayReq built from
     * the order's sdk_memo; results use requestCode 2. In the direct path the outcome is reported
     * once checkResp receives the pay response.
     */
    @Override
    public void pay(final Activity activity, final DHPlatformPayInfo dalvadexPayInfo, final IDHSDKCallback dalvadexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvadexCallback;


        if (useWechatService) {
            WechatPluginLauncher.pay(activity, dalvadexPayInfo.getSdk_memo(), new IDHSDKCallback() {
                @Override
                public void onDALVADEXResult(int requestCode, int resultCode, String data) {
                    // Only requestCode 2 is forwarded; resultCode 0 is success, and for other
                    // codes the plugin's data decides between cancel and failure, e.g. resultCode
                    // 1 with data "cancel" reports 用户取消支付.
                    switch (requestCode) {
                        case 2:
                            switch (resultCode) {
                                case 0:
                                    if (null != mDalvadexCallback) {
                                        mDalvadexCallback.onDALVADEXResult(requestCode, resultCode, "用户支付成功");
                                    }
                                    break;
                                default:
                                    if ("cancel".equals(data)) {
                                        if (null != mDalvadexCallback) {
                                            mDalvadexCallback.onDALVADEXResult(requestCode, resultCode, "用户取消支付");
                                        }
                                    } else {
                                        if (null != mDalvadexCallback) {
                                            mDalvadexCallback.onDALVADEXResult(requestCode, resultCode, "支付失败");
                                        }
                                    }
                                    break;
                            }
                            break;
                    }
                }
            });
        } else {

            PayReq request = new PayReq();
            try {
                // sdk_memo must be JSON with appid, partnerid, prepayid, package, noncestr,
                // timestamp and sign; a missing key throws JSONException, which is logged and
                // reported to the caller as a failure.
                JSONObject json = new JSONObject(dalvadexPayInfo.getSdk_memo());
                String appId = json.getString("appid");
                String partnerId = json.getString("partnerid");
                String prepayId = json.getString("prepayid");
                String packageValue = json.getString("package");
                String nonceStr = json.getString("noncestr");
                String timeStamp = json.getString("timestamp");
                String sign = json.getString("sign");

                request.appId = appId;
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.packageValue = packageValue;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.sign = sign;


                Bundle bundle = DHFramework.getInstance().getConf(mActivity).DATA;
                boolean dhEng = bundle.getBoolean("dh_eng");
                Log.d("appId:" + appId);
                String appIdConfig = bundle.getString("wechat_appId");
                // When the server-signed order names a different app id, a new IWXAPI is created,
                // registered and stored in api, so later calls also use that id.
                if (!appIdConfig.equals(appId)) {
                    Log.d("use appId:" + appId);
                    api = WXAPIFactory.createWXAPI(mActivity, appId, !dhEng);
                    api.registerApp(appId);
                }

                // The request is only sent here; pay itself reports nothing in this branch unless
                // parsing fails.
                api.sendReq(request);
            } catch (JSONException e) {
                new DHException(e).log();
                if (null != dalvadexCallback) {
                    dalvadexCallback.onDALVADEXResult(2, 1, e.toString());
                }
            }
        }


    }


    /**
     * Resets the response guard and immediately reports requestCode 3, resultCode 0;
     * dalvadexCallback must be non-null because it is called without a check.
     */
    @Override
    public void exit(Activity activity, IDHSDKCallback dalvadexCallback) {
        mActivity = activity;
        mDalvadexCallback = dalvadexCallback;
        checkingResp = false;
        dalvadexCallback.onDALVADEXResult(3, 0, "exit game");
    }

    /**
     * Drops the stored activity and callback and releases the guard; checkResp needs an activity
     * again, so an entry call must store one first.
     */
    @Override
    public void onDestroy(Activity activity) {
        mActivity = null;
        mDalvadexCallback = null;
        checkingResp = false;
    }


    /**
     * Called when the activity that receives WeChat callbacks is created; zero transition
     * animations stop it from showing an open animation.
     */
    public void onCallbackCreate(Activity activity, IWXAPIEventHandler handler) {
        activity.overridePendingTransition(0, 0);
        // FEATURE_NO_TITLE must be requested before the activity sets content.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        handleIntent(activity.getIntent(), handler);
    }

    public void onCallbackNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        // setIntent makes getIntent return the newest intent before that intent is handled.
        activity.setIntent(intent);
        handleIntent(intent, handler);
    }


    private void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // If init ran in service mode and nothing has created api yet, the intent is ignored.
        if (api != null) api.handleIntent(intent, handler);
    }


    /**
     * Runs an extended command given as JSON; only event_type "jumpFaq" is acted on, opening
     * WeChat customer service chat for the corpId and url in the nested jsonstring. Unknown types,
     * missing fields and parse errors end without invoking the callback, and exceptions are only
     * logged.
     */
    @Override
    public void execExtended(Activity activity, String cmdString, final IDHSDKCallback dalvadexCallback) {

        mActivity = activity;
        try {
            JSONObject jo = new JSONObject(cmdString);
            String event_type = jo.optString("event_type");
            switch (event_type) {
                case "jumpFaq":
                    // jsonstring is itself JSON text, e.g.
                    // {"event_type":"jumpFaq","jsonstring":"{\"corpId\":\"c\",\"url\":\"u\"}"}, so
                    // it is parsed a second time.
                    String jsonstring = jo.optString("jsonstring", "{}");

                    JSONObject jsonObject = new JSONObject(jsonstring);

                    String corpId = jsonObject.optString("corpId", "");
                    String url = jsonObject.optString("url", "");
                    if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Here the app id and eng flag come from CacheManager strings rather than the
                    // config bundle, and the new instance stays in api for later calls.
                    if (api == null) {
                        String appId = CacheManager.getString("wechat_appId");
                        String dhEng = CacheManager.getString("dh_eng");
                        api = WXAPIFactory.createWXAPI(mActivity, appId, !"true".equals(dhEng));
                        api.registerApp(appId);
                    }
                    // getWXAppSupportAPI reports the installed client's API level; the request is
                    // sent only when that level is at or above the threshold below.
                    int supportAPI = api.getWXAppSupportAPI();

                    if (supportAPI >= 0x2800073A) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = corpId;
                        req.url = url;
                        api.sendReq(req);
                    } else {
                        Log.d("当前微信openSDK版本不支持客服:" + supportAPI);
                    }

                    break;
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
    }

    /**
     * Full-screen translucent dialog that shows the QR bitmap at twice its pixel size, centred on
     * the screen; it cannot be cancelled by touch and clears the outer dialog field when
     * dismissed.
     */
    public class WebDialog extends Dialog {
        private RelativeLayout root;
        private Bitmap bitmap;
        private ImageView imageView;

        public WebDialog(Context activity, Bitmap bt) {
            super(activity, android.R.style.Theme_Translucent_NoTitleBar);
            this.bitmap = bt;
            setAttribute(activity);
            initView(activity);
        }

        private void setAttribute(Context activity) {
            // Non-cancelable, so the back key closes it only through onKeyDown below.
            this.setCancelable(false);
            Window window = this.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER;
                }
            }
        }


        private void initView(Context act) {
            DisplayMetrics dm = act.getResources().getDisplayMetrics();

            root = new RelativeLayout(act);

            imageView = new ImageView(act);
            LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Worked example: a 300x300 bitmap on a 1080x1920 screen is drawn at 600x600 with
            // margins (1080-600)/2 = 240 and (1920-600)/2 = 660, which centres it.
            int width = bitmap.getWidth() * 2;
            int height = bitmap.getHeight() * 2;

            webParams.leftMargin = (dm.widthPixels - width) / 2;
            webParams.topMargin = (dm.heightPixels - height) / 2;

            webParams.width = width;
            webParams.height = height;
            imageView.setImageBitmap(bitmap);
            setContentView(imageView, webParams);
        }


        @Override
        public void dismiss() {
            if (root != null && root.getVisibility() == View.VISIBLE) {
                root.removeAllViews();
            }
            // Clearing the outer field means onAuthFinish's isShowing check and a later QR
            // notification start with no dialog.
            dialog = null;
            super.dismiss();
        }


        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back dismisses explicitly here because setCancelable(false) turns off the default
            // cancel.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.dismiss();
            }
            return super.onKeyDown(keyCode, event);
        }
    }

}
