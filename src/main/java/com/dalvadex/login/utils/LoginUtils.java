/*
 * Builds and posts the account, login, binding and verification requests of the login flow, and
 * turns the server's JSON replies into listener callbacks and stored state. Each request reads the
 * app id and channel ids from the framework config Bundle, fills a ConcurrentHashMap and hands it
 * to DHHttpUtils.post. Password flows first call getRSANE for a public key, then send the password
 * as hex RSA ciphertext. Replies carry resultCode, resultInfo and datum, and code 10000 means
 * success. A successful login datum is saved in shared preferences under "loginResult" with
 * userinfo flattened to a string, and the query helpers read that stored value back.
 */
package com.dalvadex.login.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.DALVADEXHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.SelneNexParam;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHSecurityUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.widget.ActivationCodeDialog;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dalvadex.common.utils.ConfigUtils;
import com.dalvadex.common.utils.DALVADEXUrlUtils;
import com.dalvadex.login.common.db.DBUserHelper;
import com.dalvadex.login.common.db.entities.UserInfo;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.common.listener.SaveListener;
import com.dalvadex.login.dialog.AlertDialog;
import com.dalvadex.sdk.DALVADEXPlatform;

import java.security.PublicKey;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton with a private constructor, so every caller shares the one isInited flag. The
 * ConcurrentHashMap used for request parameters throws NullPointerException on a null value, so
 * every argument put into a request must be non-null.
 */
public class LoginUtils {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static LoginUtils mInstance = new LoginUtils();

    private int count = 3;

    public static LoginUtils getInstance() {
        return mInstance;
    }

    public static final int OVERSEA = 0;//境外

    public static final int DOMESTIC = 1;//境内

    private LoginUtils() {
    }

    /**
     * Bundle.getInt returns 0 when "dh_mode" is absent, so a missing config entry reads as 0
     * rather than failing.
     */
    public int getMode(Context context) {
        final Bundle data = DHFramework.getInstance().getConf(context).DATA;
        return data.getInt("dh_mode");
    }

    /**
     * Returns 0 when "dh_appId" is missing. Every request below sends this value as a decimal
     * string built with + "".
     */
    public int getAppId(Context context) {
        final Bundle data = DHFramework.getInstance().getConf(context).DATA;
        return data.getInt("dh_appId");
    }

    /**
     * Bundle.getString returns null when "dh_regCode" is absent. channelLink, channelLogin and
     * register put this value straight into their parameter map.
     */
    public String getInvitecode(Context context) {
        final Bundle data = DHFramework.getInstance().getConf(context).DATA;
        return data.getString("dh_regCode");
    }

    /**
     * Guards sdkInit so its log event is written once for the life of the singleton.
     */
    private boolean isInited = false;

    /**
     * Builds a new map on each call, so a caller can add entries without affecting other callers.
     * Its only entry is the SDK version string.
     */
    public ConcurrentHashMap<String, String> getPublicParams() {
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("sdkversion", "2.3.11");
        return params;
    }

    public void sdkInit(Context context) {
        // Delegates with isGetVersioning set to false.
        sdkInit(context, false);
    }

    /**
     * The first call logs the init event and sets isInited. Every later call returns at once,
     * whatever isGetVersioning is, because that flag is never read here.
     */
    public void sdkInit(Context context, boolean isGetVersioning) {
        if (isInited) {
            return;
        } else {
            DHLogger.d("000000::SDK_CLIENT_DHV2_INIT", "401", DHLogJson.Json().log("sdkInit").toJson());
            isInited = true;
        }
    }

    /**
     * 游客登陆
     *
     * @param context
     * @param callback
     */
    public void domesticGuestSignin(Context context,
                                    DHHttpCallBack<?> callback) {
        // Guest sign-in sends no user credentials. The server gets only the device MD5 as
        // mobileinfo, the app id, and the two channel ids from config.
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        Bundle bundle = DHFramework.getInstance().getConf(context).DATA;

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "mobileuserlogin");
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
        params.put("appid", getAppId(context) + "");
        // dh_mainchannel and dh_secochannel are read with getInt, so a missing key is sent as "0".
        params.put("mainChannel", "" + bundle.getInt("dh_mainchannel"));
        params.put("secondChannel", "" + bundle.getInt("dh_secochannel"));
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 游客绑定外部账号
     *
     * @param context
     * @param guestid
     * @param token
     * @param phoneNum
     * @param code
     */
    public void mobilecodebind(Context context, String guestid, String token, String phoneNum, String code,
                               DHHttpCallBack<?> callback) {
        // Binds the guest session named by guestid and token to a phone number. The SMS code is
        // sent as phonecode, and the device hash is sent too.
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "mobilecodebind");
        params.put("guestid", guestid);
        params.put("token", token);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
        params.put("appid", getAppId(context) + "");
        params.put("phonecode", code);
        params.put("mobile", phoneNum);
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 游客账号绑定游客账号
     *
     * @param context
     * @param guestid
     * @param token
     * @param name
     * @param pwd
     * @param callback
     */
    public void mobileuserbind(final Context context, String guestid, String token, final String name, final String pwd, final DHHttpCallBack<?> callback) {
        // Parameters that need no encryption are filled before the key request. username and the
        // encrypted userpwd are added only in onSuccess, so the bind request goes out only after
        // getRSANE succeeds.
        final String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "mobileuserbind");
        params.put("guestid", guestid);
        params.put("token", token);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
        params.put("appid", getAppId(context) + "");
        // On key or encryption failure the caller's callback gets the same error, and no bind
        // request is sent.
        getRSANE(context, pwd, new DHHttpCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d("RSA 加密失败");
                callback.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                params.put("username", name);
                params.put("userpwd", t);
                DHHttpUtils.post(context, url, params, callback);
            }
        });
    }

    /**
     * 获取渠道绑定列表
     *
     * @param context
     * @param guestid
     * @param token
     * @param callback
     */
    public void getbindchannel(Context context, String guestid, String token, DHHttpCallBack<?> callback) {
        // Needs only the app id and the guest session. The reply is passed through to the caller's
        // callback unparsed.
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "getbindchannel");
        params.put("appid", getAppId(context) + "");
        params.put("guestid", guestid);
        params.put("token", token);
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 闪验获取token后，用token获取登录结果
     *
     * @param context
     * @param token
     * @param callback
     */
    public void shanyanLogin(Context context, String token, DHHttpCallBack<?> callback) {
        // "action" is put twice. ConcurrentHashMap.put replaces the first value, so the request
        // goes out with action "flashlogin" and the given token as flashtoken.
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "getbindchannel");
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
        params.put("flashtoken", token);
        params.put("action", "flashlogin");
        params.put("appid", getAppId(context) + "");
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 获取公钥并加密密码
     *
     * @param context
     * @param pwd
     * @param callback
     */
    public void getRSANE(Context context, final String pwd, final DHHttpCallBack<String> callback) {
        // Sends an empty parameter map to the security domain. The reply's datum is itself a JSON
        // string holding the key parts, which getPublicKey turns into a PublicKey. The caller
        // receives the hex ciphertext of pwd as a plain String through onSuccess.
        String url = DALVADEXUrlUtils.getInstance().getSecurityDomain(context) + "/api/Sign/GetRSANE";
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        DHHttpUtils.post(context, url, params, new DHHttpCallBack<String>(context) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.d("errorNo:" + errorNo + "|msg:" + strMsg);
                callback.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // t is already a String, so toString returns it unchanged before it is parsed
                    // as the outer reply object.
                    JSONObject obj = new JSONObject(t.toString());
                    String datum = obj.optString("datum");
                    PublicKey publicKey = getPublicKey(datum);
                    if (null != publicKey) {
                        String encryPwd = getEncryptPwd(pwd, publicKey);
                        if (null != callback) {
                            callback.onSuccess(encryPwd);
                        }
                    } else {
                        // A datum that yields no key goes through this callback's own onFailure.
                        // The failure is logged there and forwarded to the caller with errorNo -1
                        // and an empty message.
                        this.onFailure(null, -1, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 渠道绑定
     *
     * @param context
     * @param cpdata
     * @param channel
     * @param guestid
     * @param token
     * @param callback
     * @param <T>
     */
    public <T> void channelLink(Context context, String cpdata, int channel, String guestid, String token, DHHttpCallBack<T> callback) {
        // Binds a third-party channel login (cpdata plus channel id) to the existing guest session
        // given by guestid and token, using action oauthbindaccount. Unlike guest sign-in, the
        // main and second channel fields are sent empty.
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/DALVADEX/Action_UserLogin.aspx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("nativeversion", "2.3.11");
        params.put("action", "oauthbindaccount");
        params.put("channel", "" + channel);
        params.put("appid", getAppId(context) + "");
        params.put("cpdata", cpdata);
        params.put("memo", "");
        params.put("invitecode", getInvitecode(context));
        params.put("token", token);
        params.put("guestid", guestid);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
        params.put("mainChannel", "");
        params.put("secondChannel", "");
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 通道登陆请求，第三方
     *
     * @param context
     * @param cpdata
     * @param channel
     * @param callback
     */
    public <T> void channelLogin(Context context, String cpdata, int channel, DHHttpCallBack<T> callback) {
        // Posts to the same endpoint and with the same fields as channelLink. Here action, token
        // and guestid are empty strings, so no existing session is attached to the channel
        // credentials.
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/DALVADEX/Action_UserLogin.aspx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("nativeversion", "2.3.11");
        params.put("action", "");
        params.put("channel", "" + channel);
        params.put("appid", getAppId(context) + "");
        params.put("cpdata", cpdata);
        params.put("memo", "");
        params.put("invitecode", getInvitecode(context));
        params.put("token", "");
        params.put("guestid", "");
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
        params.put("mainChannel", "");
        params.put("secondChannel", "");
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 普通登陆请求方法
     *
     * @param context
     * @param pwd
     * @param callback
     */
    public <T> void login(final Context context,
                          final String name,
                          String pwd, final DHHttpCallBack<T> callback) {

        // Logs the key-fetch start, then encrypts the password through getRSANE. The login post is
        // built only inside the success branch, so the plain password never reaches this endpoint.
        final String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxLoginHandler_v3.ashx";

        DHLogger.d("430070::SDK_CLIENT_ACCOUNTPWD_GETRSA_START", "401", DHLogJson.Json().log("").toJson());

        getInstance().getRSANE(context, pwd, new DHHttpCallBack<String>(context) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d("RSA 加密失败");
                // The caller's callback is told of the failure first, then a network toast is
                // shown and the failure is logged with the error code and message.
                callback.onFailure(t, errorNo, strMsg);
                DHUIHelper.ShowToast(context, "网络异常");
                DHLogger.e("430072::SDK_CLIENT_ACCOUNTPWD_GETRSA_FAIL", "401", DHLogJson.Json().log("").data("error_code", errorNo + "").data("error_msg", strMsg).toJson());
            }

            @Override
            public void onSuccess(String t) {
                DHLogger.d("430071::SDK_CLIENT_ACCOUNTPWD_GETRSA_SUC", "401", DHLogJson.Json().log("").toJson());
                DHLogger.d("430073::SDK_CLIENT_ACCOUNTPWD_SERVER_START", "401", DHLogJson.Json().log("").toJson());

                // A fresh map is built here, so only appid, username and the hex ciphertext are
                // sent. No device or channel fields go with it.
                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
                params.put("appid", getAppId(context) + "");
                params.put("username", name);
                params.put("userpwd", t);
                DHHttpUtils.post(context, url, params, callback);
            }
        });
    }

    /**
     * 注册请求
     *
     * @param context
     * @param name
     * @param pwd
     * @param callback
     */
    public <T> void register(Context context, String name, String pwd, DHHttpCallBack<T> callback) {
        // Register goes to the passport domain, not the login domain. The password is sent as its
        // MD5 digest from DHSecurityUtils rather than RSA ciphertext.
        Log.d("session_id:" + CacheManager.getString("session_id"));
        String url = DALVADEXUrlUtils.getInstance().getPassportDomain(context) + "/Native/AjaxRegSDKHandler.ashx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "accountreg");
        params.put("appid", getAppId(context) + "");
        params.put("username", name);
        params.put("userpwd", DHSecurityUtils.getMd5(pwd));
        params.put("invitecode", getInvitecode(context));
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 找回密码
     *
     * @param context
     * @param account
     * @param userpwd
     * @param token
     * @param listener
     */
    public void resetpwd(Context context, String account, String userpwd, String token,
                         final MessageListener listener) {
        // userpwd and token are passed through exactly as given; this method does no hashing or
        // encryption.
        Log.d("session_id:" + CacheManager.getString("session_id"));

        DHLogger.d("430077::SDK_CLIENT_CHANGE_PWD_SERVER_START", "401", DHLogJson.Json().log("").toJson());

        String url = DALVADEXUrlUtils.getInstance().getPassportDomain(context) + "/Native/AjaxRegSDKHandler.ashx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "resetpwd");
        params.put("appid", getAppId(context) + "");
        params.put("account", account);
        params.put("userpwd", userpwd);
        params.put("token", token);
        DHHttpUtils.post(context, url, params, new DHHttpCallBack<String>(context) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                listener.onFail("网络异常");
                DHLogger.e("430079::SDK_CLIENT_CHANGE_PWD_SERVER_FAIL", "401", DHLogJson.Json().log("").data("error_msg", strMsg).data("error_code", errorNo + "").toJson());
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // An empty body is reported through onFail, so the listener gets one callback on
                // every path that parses or rejects the reply.
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject obj = new JSONObject(t);
                        int code = obj.optInt("resultCode");
                        String info = obj.optString("resultInfo");
                        // Both branches call listener.onSuccess with the server code, so callers
                        // must check the code and not treat onSuccess as a completed reset. A
                        // non-10000 code also shows the server's resultInfo as a toast and logs a
                        // failure.
                        if (code == 10000) {
                            listener.onSuccess(code, info);
                            DHLogger.d("430078::SDK_CLIENT_CHANGE_PWD_SERVER_SUC", "401", DHLogJson.Json().log("").toJson());
                        } else {
                            DHUIHelper.ShowToast(context, info);
                            DHLogger.e("430079::SDK_CLIENT_CHANGE_PWD_SERVER_FAIL", "401", DHLogJson.Json().log("").toJson());
                            listener.onSuccess(code, info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DHLogger.e("430079::SDK_CLIENT_CHANGE_PWD_SERVER_FAIL", "401", DHLogJson.Json().log("").data("error_msg", t).toJson());
                        // onFail is kept for transport and parse problems: a network error, an
                        // unparseable body or an empty body.
                        listener.onFail("解析失败");
                    }
                } else {
                    DHLogger.e("430079::SDK_CLIENT_CHANGE_PWD_SERVER_FAIL", "401", DHLogJson.Json().log("").data("error_msg", t).toJson());
                    listener.onFail("接口异常");
                }
            }
        });
    }

    /**
     * 手机快捷登陆
     *
     * @param context
     * @param phoneNum
     * @param code
     * @param callback
     */
    public void phonecodelogin(Context context, String phoneNum, String code, DHHttpCallBack<?> callback) {
        Log.d("session_id:" + CacheManager.getString("session_id"));
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "phonecodelogin");
        params.put("appid", getAppId(context) + "");
        params.put("mobile", phoneNum);
        params.put("phonecode", code);
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 校验验证码
     *
     * @param context
     * @param phoneNum
     * @param code
     * @param listener
     */
    public void vailphonecode(Context context, String phoneNum, String code, final MessageListener listener) {
        // Checks an SMS code against the passport domain. The phone number is sent in the field
        // named account, not mobile.
        Log.d("session_id:" + CacheManager.getString("session_id"));
        String url = DALVADEXUrlUtils.getInstance().getPassportDomain(context) + "/Native/AjaxRegSDKHandler.ashx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "vailphonecode");
        params.put("appid", getAppId(context) + "");
        params.put("account", phoneNum);
        params.put("phonecode", code);
        DHHttpUtils.post(context, url, params, new DHHttpCallBack<String>(context) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                listener.onFail("网络异常");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject obj = new JSONObject(t);
                        int code = obj.optInt("resultCode");
                        String info = obj.optString("resultInfo");
                        // A non-10000 code only adds a toast. The listener still receives
                        // onSuccess with that code.
                        if (code != 10000) {
                            DHUIHelper.ShowToast(context, info);
                        }
                        // optString yields an empty string when datum is missing, so on a failed
                        // check the listener usually gets (code, "").
                        String token = obj.optString("datum");
                        listener.onSuccess(code, token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFail("解析失败");
                    }
                } else {
                    listener.onFail("接口异常");
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param context  当前activity
     * @param phoneNum 手机号
     * @param type     验证码类型，"chpwd"为修改密码
     * @param listener 监听接口
     */
    public void sendphonecode(Context context, String phoneNum, final String type, final MessageListener listener) {
        // The phone number is written into the SMS-send log event before the request is built.
        DHLogger.d("430040::SDK_CLIENT_SERVER_SEND_SMS", "401", DHLogJson.Json().log(phoneNum).toJson());

        Log.d("session_id:" + CacheManager.getString("session_id"));
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "sendphonecode");
        params.put("appid", getAppId(context) + "");
        // For "chpwd" the request goes to the passport endpoint and names the number "account".
        // Every other type uses the login endpoint with "mobile" and forwards the type itself.
        if ("chpwd".equals(type)) {
            url = DALVADEXUrlUtils.getInstance().getPassportDomain(context) + "/Native/AjaxRegSDKHandler.ashx";
            params.put("account", phoneNum);
        } else {
            params.put("mobile", phoneNum);
            params.put("type", type);
        }
        DHHttpUtils.post(context, url, params, new DHHttpCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                listener.onFail("网络异常");
                DHUIHelper.ShowToast(context, "网络请求超时");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject obj = new JSONObject(t);
                        int code = obj.optInt("resultCode");
                        String info = obj.optString("resultInfo");
                        String datum = obj.optString("datum");
                        // On 10000 a "code sent" toast is shown. The chpwd flow receives datum and
                        // the other flows receive resultInfo as the message.
                        if (code == 10000) {
                            DHUIHelper.ShowToast(context, "验证码发送成功，请注意查看信息！");
                            if ("chpwd".equals(type)) {
                                listener.onSuccess(code, datum);
                            } else {
                                listener.onSuccess(code, info);
                            }

                        } else if (code == 12010) {
                            if ("chpwd".equals(type)) {
                                listener.onSuccess(code, datum);
                            } else {
                                listener.onFail(info);
                                DHUIHelper.ShowToast(context, info);
                            }
                        } else {
                            listener.onFail(info);
                            DHUIHelper.ShowToast(context, info);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only printed, and no listener method is
                        // called.
                        e.printStackTrace();
                    }
                } else {
                    // An empty body gets onFail with a fixed message and no toast.
                    listener.onFail("接口异常");
                }
            }
        });
    }

    /**
     * 校验token是否过期
     *
     * @param context  当前界面
     * @param token    待校验的token字符串
     * @param callback 回调地址
     */
    public void valitoken(Context context, String accountid, String token, DHHttpCallBack<?> callback) {
        // Sends accountid and token to the login endpoint with action valitoken. The reply is
        // handed to the caller's callback unparsed.
        Log.v("do valitoken");

        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "valitoken");
        params.put("appid", getAppId(context) + "");
        params.put("accountid", accountid);
        params.put("token", token);
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 激活码登录
     *
     * @param context
     * @param accountid
     * @param seq
     * @param callback
     */
    public void activateaccount(Context context, String accountid, String seq, DHHttpCallBack<?> callback) {
        // seq carries the activation code for the account in accountid.
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "activateaccount");
        params.put("appid", getAppId(context) + "");
        params.put("accountid", accountid);
        params.put("seq", seq);
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 取消注销
     *
     * @param context
     * @param accountid
     * @param token
     * @param callback
     */
    public void cancellogoff(Context context, String accountid, String token, DHHttpCallBack<?> callback) {
        // Reached from callbackGameLoginResult when a login returns code 11035 and the user
        // chooses to continue.
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Native/AjaxQuickLoginSDK.ashx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "cancellogoff");
        params.put("appid", getAppId(context) + "");
        params.put("accountid", accountid);
        params.put("token", token);
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 实名认证
     *
     * @param context
     * @param token
     * @param callback
     */
    public void checkRealNameAuth(Context context, String token, String accountid, DHHttpCallBack<?> callback) {
        // Uses its own realname-auth path on the login domain with action gettokenauthnative,
        // rather than the shared quick-login handler.
        String url = DALVADEXUrlUtils.getInstance().getLoginDomain(context) + "/Wbsrv/Check_Login_RealNameAuth.aspx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "gettokenauthnative");
        params.put("appid", getAppId(context) + "");
        params.put("token", token);
        params.put("accountid", accountid);
        DHHttpUtils.post(context, url, params, callback);
    }

    /**
     * 验证身份证
     *
     * @param context
     * @param acName
     * @param acCard
     * @param userid
     * @param token
     * @param callback
     */
    public void idcard(Context context, String acName, String acCard, String userid, String token, DHHttpCallBack<?> callback) {
        // Sends the real name (acName) and card number (acCard) with the user id and token to the
        // passport domain.
        Log.d("session_id:" + CacheManager.getString("session_id"));
        String url = DALVADEXUrlUtils.getInstance().getPassportDomain(context) + "/Native/AjaxRegSDKHandler.ashx";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("action", "idcard");
        params.put("appid", getAppId(context) + "");
        params.put("acName", acName);
        params.put("acCard", acCard);
        params.put("userid", userid);
        params.put("token", token);
        DHHttpUtils.post(context, url, params, callback);
    }



    /**
     * 获取公钥
     *
     * @param s 包含公钥模数和指数的JSON字符串
     * @return 公钥，解析失败时为null
     */
    private static PublicKey getPublicKey(final String s) {
        // s is the datum string from getRSANE. It is parsed into an object whose modulusKey and
        // exponentKey are both read as base-16 numbers. If s is not a JSON object, no key is built
        // and null is returned.
        JSONObject jObj = DHJsonUtils.fromJson(s);
        PublicKey publicKey = null;
        if (null != jObj) {
            String moduleKey = jObj.optString("modulusKey");
            String exponentKey = jObj.optString("exponentKey");
            publicKey = DHSecurityUtils.RSAUtils.getPublicKey(moduleKey, 16, exponentKey,
                    16);

            // printPublicKeyInfo only writes the key to the log. The key returned to the caller is
            // the same object.
            if (publicKey != null) {
                //输出公钥
                DHSecurityUtils.RSAUtils.printPublicKeyInfo(publicKey);
            }
        }
        return publicKey;
    }

    /**
     * 获取加密的密码
     *
     * @param pwd 密码原文
     * @param publicKey 公钥
     * @return 密码加密字符串
     */
    private static String getEncryptPwd(final String pwd, PublicKey publicKey) {
        String passwordStr = pwd;

        // The password's bytes are encrypted with padding, and the result is turned into a hex
        // string for the userpwd field.
        byte[] tmp = DHSecurityUtils.RSAUtils.encryptDataWithPadding(DHTextUtils.stringToByte(passwordStr), publicKey);
        if (null != tmp) {
            passwordStr = DHTextUtils.byteToHexString(tmp);
        }
        return passwordStr;
    }

    public void checkIdCard(final Context context, final String loginData) {
    }

    /**
     * 格式化登陆请求返回的结果，将userinfo字段转为string格式
     *
     * @param result 登陆请求返回的结果
     * @return 格式化之后的结果
     */
    public String formatLoginResult(String result) {
        // Rewrites userinfo from a nested object into its JSON text. For example,
        // {"userinfo":{"nickname":"a"}} becomes {"userinfo":"{\"nickname\":\"a\"}"}. A userinfo
        // that is already a string gives back the same text, so running this twice changes nothing
        // more.
        try {
            JSONObject jobj = DHJsonUtils.fromJson(result);
            if (jobj.has("userinfo")) {
                try {
                    Object userinfo = jobj.get("userinfo");
                    if (userinfo != null) {
                        String info = userinfo.toString();
                        // The old key is removed before the string form is put back, so the reply
                        // keeps exactly one userinfo entry.
                        jobj.remove("userinfo");
                        jobj.put("userinfo", info);
                        return jobj.toString();
                    }
                } catch (Exception e) {
                    Log.d(e.toString());
                }
            }
        } catch (Exception e1) {
            Log.d(e1.toString());
        }
        // Reached when userinfo is absent, or when parsing or rewriting throws. Those exceptions
        // are logged, and the input is returned unchanged.
        return result;
    }

    /**
     * 保持登陆返回信息
     *
     * @param ctx    上下文
     * @param result 登陆请求返回信息
     * @return  保存结果
     */
    public boolean saveLoginResult(Context ctx, String result) {
        // Formatting first means the stored "loginResult" always holds userinfo as a string
        // whenever the input parsed. The getters below accept either form anyway.
        String formatStr = formatLoginResult(result);
        Log.d("save login info : " + formatStr);
        return DHSPUtils.getInstance(ctx).setString("loginResult", formatStr);
    }

    /**
     * 获取最后一次记录的登陆返回信息
     *
     * @param ctx 上下文
     * @return 登陆返回信息
     */
    public String queryLoginResult(Context ctx) {
        // Returns an empty string when nothing has been saved or clearLoginResult was called.
        String json = DHSPUtils.getInstance(ctx).getString("loginResult", "");
        Log.d("query last login info: " + json);
        return json;
    }

    /**
     * 获取绑定列表对象
     * 
     * @param ctx 上下文
     * @param datumJson 混合序列化的JSON串，可为null（取最后一次登陆成功的）
     * @return 渠道绑定列表，可为null
     */
    public JSONArray getBindArray(Context ctx, String datumJson) {
        // An empty datumJson falls back to the stored login result. bindChannel may be a real
        // array or a string that holds an array. When the stored value is empty or bindChannel is
        // absent, the JSONException is caught and null is returned.
        JSONArray bindChannelArr = null;
        try {
            String json = datumJson;
            if (DHTextUtils.isEmpty(json)) {
                json = DHSPUtils.getInstance(ctx).getString("loginResult", "");
            }
            JSONObject obj = new JSONObject(json);
            bindChannelArr = obj.optJSONArray("bindChannel");
            if (bindChannelArr == null) {
                bindChannelArr = new JSONArray(obj.optString("bindChannel"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("解析失败");
        }
        return bindChannelArr;
    }
    
    /**
     * Reads one userinfo field from datumJson, or from the stored login result when datumJson is
     * empty. userinfo is accepted as an object or as the string form written by formatLoginResult.
     * Any parse error leaves the result as the empty string.
     */
    private String getUserInfoByKey(Context ctx, String datumJson, String key) {
        String reStr = "";
        try {
            String json = datumJson;
            if (DHTextUtils.isEmpty(json)) {
                json = DHSPUtils.getInstance(ctx).getString("loginResult", "");
            }
            JSONObject obj = new JSONObject(json);
            JSONObject userinfoObj = obj.optJSONObject("userinfo");
            if (userinfoObj != null) {
                reStr = userinfoObj.optString(key, reStr);
            } else {
                userinfoObj = new JSONObject(obj.optString("userinfo"));
                reStr = userinfoObj.optString(key, reStr);
            }
            // optString renders a JSON null as the text "null", so that text is mapped to an empty
            // string as well.
            if ("null".equals(reStr)) {
                reStr = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("解析失败");
        }
        return reStr;
    }
    
    /**
     * 获取昵称
     * 
     * @param ctx 上下文
     * @return 昵称，可为空字符串(没有值时)
     */
    public String queryNickname(Context ctx) {
        // Passing an empty datumJson makes getUserInfoByKey read the last saved login result.
        return getUserInfoByKey(ctx, "", "nickname");
    }
    
    /**
     * 获取头像URL
     * 
     * @param ctx 上下文
     * @return 头像URL，可为空字符串(没有值时)
     */
    public String queryHeadimgurl(Context ctx) {
        return getUserInfoByKey(ctx, "", "headimgurl");
    }
    
    /**
     * 清除最后一次记录的登陆返回信息
     *
     * @param ctx 上下文
     * @return 清除结果
     */
    public boolean clearLoginResult(Context ctx) {
        // formatLoginResult cannot parse an empty string and returns it unchanged, so this stores
        // "" and later getters fall back to their empty or null results.
        return saveLoginResult(ctx, "");
    }

    /**
     * Runs the configured pre-login check and always ends in exactly one listener call. An empty
     * security name or any name other than "captcha" passes at once with code 0.
     */
    public void check(Activity activity, final MessageListener listener) {
        String securityName = ConfigUtils.getInstance().getSecurityName(activity);

        if (TextUtils.isEmpty(securityName)) {
            Log.d("check, no rules, passed");
            listener.onSuccess(0, "no rules, passed");
            return;
        }
        
        if (securityName.equals("captcha")) {
            // The captcha plugin is looked up by class name at run time. When it is not present,
            // the check fails with "no captcha" and does not pass silently.
            IDHPlatform platform = (IDHPlatform) DHHookUtils.getClassSingleton("com.dh.platform.channel.captcha.DHPlatform2captcha");
            if (platform != null) {
                String param = "{\"event_type\":\"validate\"}";
                platform.execExtended(activity, param, new IDHSDKCallback() {

                    @Override
                    public void onDALVADEXResult(int req, int res, String data) {
                        Log.d("check, " + req + ", " + res + ", " + data);
                        // Any nonzero plugin result is a failure, with the plugin's data as the
                        // message. Zero passes the data on through onSuccess with code 0.
                        if (res != 0) {
                            listener.onFail(data);
                        } else {
                            listener.onSuccess(0, data);
                        }
                    }

                });
            } else {
                Log.d("No captcha");
                listener.onFail("no captcha");
            }
        } else {
            Log.d("check, no match, passed");
            listener.onSuccess(0, "no match, passed");
        }
    }

    /**
     * The captcha check runs only when config allows it for this account. Otherwise the listener
     * gets onSuccess(0, ...) straight away.
     */
    public void check(Activity activity, String account, final MessageListener listener) {
        if (ConfigUtils.getInstance().checkCanUseLoginCaptcha(activity, account)) {
            check(activity, listener);
        } else {
            Log.d("check, skips, passed");
            listener.onSuccess(0, "skips, passed");
        }
    }

    /**
     * With a null listener the reply is only logged: nothing is parsed, saved or added.
     */
    public void callbackGameLinkResult(final Activity activity, String linkResult,
            LinkListener linkListener) {
        if (null != linkListener) {
            try {
                JSONObject obj = new JSONObject(linkResult);
                int code = obj.optInt("resultCode");
                String info = obj.optString("resultInfo");//提示的信息
                // datum is formatted before it is parsed into LoginReturn and saved, so the stored
                // copy has userinfo as a string.
                String datum = formatLoginResult(obj.optString("datum"));
                Log.e("callbackGameLinkResult:" + datum);
                LoginReturn tmp = DHJsonUtils.fromJson(datum, LoginReturn.class);
                if (code == 10000) {
                    // On success the result is saved and the user row is added before the listener
                    // is told, so the listener can read the new state through the query methods.
                    getInstance().saveLoginResult(activity, datum);
                    
                    addUser(activity, tmp);
                    linkListener.onSuccess(datum);
                } else {
                    DHUIHelper.ShowToast(activity, info);
                    linkListener.onFail(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                linkListener.onFail("返回数据异常");
            }
        } else {
            Log.e("linkListener is null");
        }
    }
    
    /**
     * bindResult is the datum itself, not a reply wrapper, and is not checked for a result code.
     * The user is added and the result saved before the IDHIdcardUtils befor then after sequence
     * runs. Cancel and logout from that step reach bindListener as failures with messages "cancel"
     * and "logout".
     */
    public void callbackGameBindResult(final Activity activity, String bindResult,
            final SaveListener bindListener) {
        String datum = formatLoginResult(bindResult);
        addUser(activity, DHJsonUtils.fromJson(datum, LoginReturn.class));
        saveLoginResult(activity, datum);
        IDHIdcardUtils.getInstance().befor();
        IDHIdcardUtils.getInstance().after(datum, new LoginListener() {

            @Override
            public void onLoginFail(String msg) {
                bindListener.onFailure(msg);
            }

            @Override
            public void onLoginCancel() {
                onLoginFail("cancel");
            }

            @Override
            public void onLogoutSuccess() {
                onLoginFail("logout");
            }

            @Override
            public void onLoginSuccess(String data) {
                bindListener.onSuccess(data);
            }
        });
    }
    
    /**
     * Handles a successful login datum, showing a phone-binding prompt first when userinfo asks
     * for one. When no prompt is shown, it adds the user, saves the result and hands the formatted
     * datum to IDHIdcardUtils.after, which reports to loginListener.
     */
    public void callbackSaveLoginResult(final Activity activity, final String datum,
            final LoginListener loginListener) {
        final LoginReturn tmp = DHJsonUtils.fromJson(datum, LoginReturn.class);
        JSONObject info = DHJsonUtils.fromJson(tmp.getUserinfo());
        
        if (info != null) {
            // optInt returns 0 for a missing field, so a login without these fields skips the
            // prompt entirely.
            int level = info.optInt("roleBindPhonePopLevel");
            int value = info.optInt("roleBindPhonePopValue");
            Log.d("LoginUtils onBind(" + value + ", " + level + ")");
            
            if (level > 0 && value > 0) {
                String key = "com.dh.CHECK_BIND_PHONE";
                boolean check = true;
                // A cache value of "false" under the shared key turns the prompt off for every
                // account.
                if ("false".equals(CacheManager.getString(key))) {
                    check = false;
                } else if (level == 1) {
                    key += "::" + tmp.getAccountid();
                    if ("false".equals(CacheManager.getString(key))) {
                        check = false;
                    } else {
                        CacheManager.put(key, "false");
                    }
                }

                if (check) {
                    // Only level 3 makes the binding mandatory. A failed or declined bind then
                    // fails the whole login instead of continuing.
                    final boolean forceBind = level == 3;
                    // The inner JSON names the login stage and the current session. It is nested
                    // as the jsonstring field of a tools-plugin delegate event of type
                    // bindUserPhone.
                    String data = SelneNexParam.Builder().put("stage", "channellogin")
                            .put("token", tmp.getToken()).put("accountid", tmp.getAccountid())
                            .toString();
                    String param = SelneNexParam.Builder().put("plugin_type", "tools").put("unionsdk_type", "platform")
                            .put("event_key", "delegate").put("event_type", "bindUserPhone").put("jsonstring", data.toString())
                            .toString();
                    DALVADEXHelper.getInstance().exec(DALVADEXPlatform.getInstance().getActivity(), param, new IDHSDKCallback() {
                        
                        @Override
                        public void onDALVADEXResult(int req, int res, String resultData) {
                            Log.d("LoginUtils Bind(" + res + ", " + resultData + ")");
                            // Starts from the original datum. The datum is replaced only when the
                            // plugin reports success="1" and returns a bindAccount.
                            String latest = datum;
                            boolean fail = true;
                            boolean change = false;
                            try {
                                if (res == 0) {
                                    JSONObject data = new JSONObject(resultData);
                                    if (data.optString("success").equals("1")) {
                                        // bindChange is read with getString, so a success reply
                                        // without it throws JSONException and ends in onLoginFail.
                                        change = data.getString("bindChange").equals("1");
                                        fail = false;
                                        latest = data.getString("bindAccount");
                                    }
                                }
                                if (fail && forceBind) {
                                    loginListener.onLoginFail(resultData);
                                } else {
                                    // When the bind is optional or succeeded, the login continues
                                    // with the chosen datum. userinfo is read as an object or as
                                    // its string form.
                                    JSONObject data = new JSONObject(latest);
                                    JSONObject info = data.optJSONObject("userinfo");
                                    if (info == null) {
                                        info = new JSONObject(data.getString("userinfo"));
                                    }
                                    // Setting roleBindPhonePopValue to 0 makes the recursive call
                                    // fail the value > 0 test, so the prompt is not shown again
                                    // and the recursion ends.
                                    info.put("roleBindPhonePopValue", 0); // 需要将value值置零
                                    data.put("userinfo", info.toString());
                                    if (fail) {
                                        Log.e("LoginUtils Bind fail");
                                    } else {
                                        // checkToken is set only when the bind succeeded. It then
                                        // holds whether the server reported a bind change.
                                        DALVADEXPlatform.getInstance().checkToken = change;
                                    }
                                    // The recursive call does the adding, saving and
                                    // IDHIdcardUtils step with the updated datum.
                                    callbackSaveLoginResult(activity, data.toString(), loginListener);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginListener.onLoginFail(e.getMessage());
                            }
                        }
                    });
                    // The delegate call is asynchronous, so returning here keeps the login from
                    // being saved twice. The callback's recursive call finishes the work.
                    return;
                }
            }
        }
        addUser(activity, tmp);
        saveLoginResult(activity, datum);
        // datum is formatted once more before IDHIdcardUtils.after, which leaves it unchanged when
        // it was already formatted.
        IDHIdcardUtils.getInstance().after(getInstance().formatLoginResult(datum), loginListener);
    }

    /**
     * 回调登陆结果到游戏，处理通用错误
     *
     * @param activity
     * @param loginResult
     * @param loginListener
     */
    public void callbackGameLoginResult(final Activity activity, final String loginResult, final LoginListener loginListener) {
        // Turns a raw login reply into a listener outcome by result code. Nothing happens when
        // loginListener is null.
        Log.d("callbackGame loginListener:" + loginListener);
        if (null != loginListener) {
            try {
                JSONObject obj = new JSONObject(loginResult);
                int code = obj.optInt("resultCode");
                final String info = obj.optString("resultInfo");//提示的信息
                Log.d("callbackGameLoginResult:" + obj.optString("datum"));
                // datum is formatted once here, and every branch below, including the dialog
                // callbacks, works on this formatted copy.
                final String datum = formatLoginResult(obj.optString("datum"));
                Log.e("callbackGameLoginResult:" + datum);

                if (code == 10000) {
                    callbackSaveLoginResult(activity, datum, loginListener);
                } else if (code == 11004) {
                        Log.d("" + DALVADEXPlatform.getInstance().getActivity().toString());
                        Log.d("" + activity.toString());
                        LoginReturn tmp = DHJsonUtils.fromJson(datum, LoginReturn.class);
                        ActivationCodeDialog dialog = ActivationCodeDialog.newInstance(tmp);
                        dialog.setDialogCallBack(new ActivationCodeDialog.DialogCallBack() {

                            @Override
                            public void onSuccess() {
                                callbackSaveLoginResult(activity, datum, loginListener);
                            }

                            @Override
                            public void onFail() {
                                loginListener.onLoginFail("账号未激活");
                            }
                        });
                        dialog.showDialog(DALVADEXPlatform.getInstance().getActivity(), "activationCode");
                } else if (code == 11035) {
                    Log.d(info);

                    DHLogger.d("430049::SDK_CLIENT_SHOW_IN_DESTROY_UI", "401", DHLogJson.Json().log("").toJson());
                    final AlertDialog dialog = AlertDialog.newInstance("注意",
                            "当前账号正处于注销审核期，进行登录将取消注销申请，是否继续登录",
                            "取消", "继续");
                    dialog.setMessageListener(new MessageListener() {

                        @Override
                        public void onFail(String msg) {
                            loginListener.onLoginFail("取消登录");
                            DHLogger.d("430051::SDK_CLIENT_IN_DESTROY_CLICK_CANCEL", "401", DHLogJson.Json().log("").toJson());

                        }

                        @Override
                        public void onSuccess(int code, String msg) {
                            DHLogger.d("430050::SDK_CLIENT_IN_DESTROY_CLICK_CONTINUE", "401", DHLogJson.Json().log("").toJson());

                            LoginReturn tmp = DHJsonUtils.fromJson(datum, LoginReturn.class);
                            cancellogoff(activity, tmp.getAccountid(), tmp.getToken(), new DHHttpCallBack<String>(DALVADEXPlatform.getInstance().getActivity()) {

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);

                                    DHLogger.e("430053::SDK_CLIENT_IN_DESTROY_SERVER_CANCEL_FAIL", "401", DHLogJson.Json().log(strMsg).toJson());
                                }

                                @Override
                                public void onSuccess(String t) {
                                    super.onSuccess(t);
                                    // The dialog is dismissed once any cancellogoff reply arrives,
                                    // before the reply is parsed.
                                    dialog.dismissDialog();
                                    try {
                                        JSONObject obj = new JSONObject(t);
                                        int code = obj.optInt("resultCode");
                                        String info = obj.optString("resultInfo");//提示的信息
                                        if (code == 10000) {
                                            callbackSaveLoginResult(activity, datum, loginListener);
                                            DHLogger.d("430052::SDK_CLIENT_IN_DESTROY_SERVER_CANCEL_SUC", "401", DHLogJson.Json().log(t).toJson());

                                        } else {
                                            Log.d("code:" + code + "|msg:" + info);
                                            DHUIHelper.ShowToast(activity, info);
                                            loginListener.onLoginFail(info);
                                            DHLogger.e("430053::SDK_CLIENT_IN_DESTROY_SERVER_CANCEL_FAIL", "401", DHLogJson.Json().log(t).toJson());

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    dialog.showDialog(DALVADEXPlatform.getInstance().getActivity(), "AlertDialog");
                } else if (code == 11006) {
                    DHUIHelper.ShowToast(activity, "自动登录失败，需要您手动重新登录");
                    DBUserHelper.getIntance().delete(activity, datum);
                    clearLoginResult(activity);
                    loginListener.onLoginFail(info);
                } else {
                    Log.d("show信息code:" + code + "|msg:" + info);
                    DHUIHelper.ShowToast(activity, info);
                    // Codes 11002 and 11033 only show the toast and do not call onLoginFail, so
                    // the listener gets no callback for them from here.
                    if (code != 11002 && code != 11033) {
                        loginListener.onLoginFail(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loginListener.onLoginFail("返回数据异常");
            }
        }
    }

    public interface MSGCODE {
        int NETWORK_ERROR = 101;
    }

    private void norLogin() {

    }

    /**
     * Copies the session fields of a login into a new UserInfo stamped with the current time in
     * milliseconds. Returns whatever DBUserHelper.add reports. The LoginReturn must not be null,
     * because its getters are called without a check.
     */
    public boolean addUser(Activity activity, LoginReturn login) {
        String uid = login.getAccountid();
        String uname = login.getAccount();
        String token = login.getToken();
        int loginType = login.getLoginTypeCode();
        String acctountView = login.getShowAccount();
        
        Log.d("add User, uid:" + uid + ", uname:" + uname + ", loginType:" + loginType + ", acctountView:" + acctountView);
        
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUname(uname);
        userInfo.setToken(token);
        userInfo.setTime(System.currentTimeMillis());
        userInfo.setLoginType(loginType);
        userInfo.setAccountView(acctountView);
        return DBUserHelper.getIntance().add(activity, userInfo);
    }
}
