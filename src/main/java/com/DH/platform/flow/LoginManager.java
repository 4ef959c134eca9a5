/*
 * Runs the SDK's login checks and logout, keeping the last login as JSON through PlatformUtils and
 * a login flag and platform name in DHSPUtils preferences. login loads the saved result, stops
 * unless auto login is enabled, lets refreshIfExpired reuse or renew the token by its timestamp,
 * then lets checkHistoryAccount offer a history dialog before the caller receives the login JSON.
 * checkToken parses a login JSON into the shared pendingLogin, validates it with the server and
 * turns each result code into a callback, toast or dialog. Callers hear back through
 * IDHSDKCallback with result code 0 for success and 1 for failure.
 */
package com.dh.platform.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.SelneNexParam;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.SDKCallbackBean;
import com.dh.platform.utils.PlatformUtils;
import com.dh.platform.widget.SignInHistoryDialog;
import com.dh.server.DHAPI;
import com.dh.server.DHUrl;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DH-SDK 登录流程，登出流程管理
 */
public final class LoginManager {

    /**
     * Preference key read by handleTokenState: a stored 0 makes it wipe the saved login, and 3 is
     * both the default when nothing is stored and the value written back after wiping.
     */
    private static final String TOKEN_STATE_KEY = "token_state";

    /**
     * Reads the "isLogin" preference flag, which is false when it was never written.
     */
    public static boolean isLoggedIn(Activity context) {
        return DHSPUtils.getInstance(context).getBool("isLogin", false);
    }

    /**
     * Clearing the flag also overwrites the saved login result with an empty string, so a later
     * loadLoginResult returns null and login reports that no local data exists.
     */
    public static void setLoggedIn(Activity context, boolean loggedIn) {
        if (!loggedIn) { //退出登录后清空lastLoginInfo内容
            saveLoginResult(context, "");
        }
        DHSPUtils.getInstance(context).setBool("isLogin", loggedIn);
    }

    /**
     * Points at the login result object owned by the SDK config; loadLoginResult refills that
     * object in place instead of creating a new one.
     */
    private static DHPlatformLoginResult currentLogin;
    /**
     * Shared by every checkToken call: each call replaces it, and the server callbacks read and
     * update whatever object it holds when they run.
     */
    private static DHPlatformLoginResult pendingLogin = null;

    public static void resetLoginState(Activity context) {
    }

    /**
     * 登录的时候调用(重功、自动登录),需要比较token是否有效，如果无效需要重新登陆
     * {@link LoginManager#isAutoLogin(Activity)}
     *
     * @param context      Activity
     * @param loginResult  String
     * @param dalvadexCallback IDHSDKCallback
     */
    public static void login(Activity context, String loginResult, IDHSDKCallback dalvadexCallback) {
        // The saved login must carry a timestamp, because refreshIfExpired treats it as the
        // token's expiry; missing data or an empty timestamp ends with result code 1 before auto
        // login is even checked.
        DHPlatformLoginResult savedLoginResult = loadLoginResult(context);
        if (savedLoginResult == null || DHTextUtils.isEmpty(savedLoginResult.timestamp)) {
            if (dalvadexCallback != null) {
                dalvadexCallback.onDALVADEXResult(1, 1, "local no data from login ");
            }
            return;
        }
        // Next the auto_login meta-data flag decides whether the saved login may be reused at all;
        // without it the caller gets code 1 and has to start a normal login.
        Log.d("loginmanager  login");
        // 非自动登陆
        if (!isAutoLogin(context)) {
            Log.d("loginmanager  非自动登陆  每次主动登陆");
            if (dalvadexCallback != null) {
                dalvadexCallback.onDALVADEXResult(1, 1, "no auto login ");
            }
            return;
        }
        // refreshIfExpired answers with code 0 and the current or renewed login JSON, or with code
        // 1; only on success does checkHistoryAccount get a say.
        Log.d("loginmanager  islogin  true");
         /*
         根据timestamp和当前时间判断token刷新token
        */

        refreshIfExpired(context, new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int resultCode, final String resultData) {
                Log.d("loginmanager  refreshTokenIfNeeded  reuslt  " + resultCode);
                //resultCode=1 刷新token失败
                if (resultCode == 1) {
                    // Erasing the saved result makes the next login call stop at the no-data check
                    // instead of trying the same failed token again.
                    LoginManager.saveLoginResult(context, "");
                    if (dalvadexCallback != null) {
                        dalvadexCallback.onDALVADEXResult(1, 1, "刷新token失败  需要重新登陆");
                    }
                } else {
                    // resultData is the login JSON from refreshIfExpired; it reaches the caller
                    // unchanged unless the history dialog reports an account change.
                    LoginManager.checkHistoryAccount(context, dalvadexCallback, resultData);
                }
            }

        });

    }

    /**
     * Works as a one-shot signal: when TOKEN_STATE_KEY holds 0 the saved login is cleared and the
     * key is set back to 3, so the clearing happens once per time 0 is written; any other value
     * leaves everything as it is.
     */
    public static void handleTokenState(Activity activity) {
        int state = DHSPUtils.getInstance(activity).getInt(TOKEN_STATE_KEY, 3);
        Log.d("" + state);
        if (state == 0) {
            PlatformUtils.saveLoginResult(activity, "");
            DHSPUtils.getInstance(activity).setInt(TOKEN_STATE_KEY, 3);
        }
    }

    /**
     * @param context      Activity
     * @param loginResult  String
     * @param dalvadexCallback IDHSDKCallback
     */
    public static void checkToken(final Activity context, String loginResult, final IDHSDKCallback dalvadexCallback) {
        // Kept outside the try so every server reply below can be tagged with it; it stays empty
        // when parsing stops before channelType is read.
        String channelType = "";
        try {
            // account, accountid, token, sign and timestamp are required: getString throws when
            // one is missing, the exception is only logged, and the fields after it stay unset.
            // Optional fields fall back to an empty string.
            pendingLogin = new DHPlatformLoginResult();

            JSONObject jobj = DHJsonUtils.fromJson(loginResult);
            pendingLogin.account = jobj.getString("account");
            pendingLogin.accountid = jobj.getString("accountid");
            pendingLogin.token = jobj.getString("token");
            // String.valueOf keeps optional fields as text whatever JSON type they hold, e.g.
            // "logintype": 3 is stored as "3".
            pendingLogin.accountview = jobj.has("accountview") ? String.valueOf(jobj.get("accountview")) : "";
            pendingLogin.guestid = jobj.has("guestid") ? String.valueOf(jobj.get("guestid")) : "";
            pendingLogin.mobileinfo = jobj.has("mobileinfo") ? jobj.getString("mobileinfo") : "";
            pendingLogin.logintype = jobj.has("logintype") ? String.valueOf(jobj.get("logintype")) : "";
            pendingLogin.sign = jobj.getString("sign");
            pendingLogin.timestamp = jobj.getString("timestamp");
            pendingLogin.memo = jobj.has("memo") ? String.valueOf(jobj.get("memo")) : "";
            pendingLogin.region = jobj.has("region") ? String.valueOf(jobj.get("region")) : "";
            pendingLogin.channelType = jobj.has("channelType") ? jobj.getString("channelType") : "";
            channelType = pendingLogin.channelType;
            // bindChannel is stored as the array's JSON text; when the value is not an array,
            // getJSONArray throws and the value's plain toString form is kept instead.
            if (jobj.has("bindChannel")) {
                try {
                    pendingLogin.bindChannel = jobj.getJSONArray("bindChannel").toString();
                } catch (Exception e) {
                    pendingLogin.bindChannel = jobj.get("bindChannel").toString();
                    Log.e(e.toString());
                }
            }
        } catch (Exception e) {
            Log.e(e.toString());
        }

        // Final copy so the anonymous callbacks below can capture the channel type.
        final String channelFinalType = channelType;
        if (pendingLogin == null) {
            dalvadexCallback.onDALVADEXResult(1, 1, "param isNull");
            return;
        }


        // The request depends on the deployment: isChina sends action valitoken with the region,
        // isOversea sends checktoken with the username instead; when neither holds, params stays
        // null and is passed on as it is.
        String params = null;
        if (DHAPPUtils.isChina(context)) {
            params = SelneNexParam.Builder()
                    .put("action", "valitoken")
                    .put("userid", pendingLogin.accountid)
                    .put("token", pendingLogin.token)
                    .put("region", pendingLogin.region)
                    .toString();
        } else if (DHAPPUtils.isOversea(context)) {
            params = SelneNexParam.Builder()
                    .put("action", "checktoken")
                    .put("userid", pendingLogin.accountid)
                    .put("token", pendingLogin.token)
                    .put("username", pendingLogin.account)
                    .toString();
        }

        // Every reply reaches dalvadexCallback with request code 1; only result code 0 carries the
        // updated pendingLogin JSON, while failures mostly carry an SDKCallbackBean JSON with the
        // channel type and the raw reply or error.
        DHAPI.tokenCheck(context, params, new DHHttpCallBack<String>(context, false) {
            @Override
            public void onSuccess(final String result) {
                JSONObject jobj = DHJsonUtils.fromJson(result);
                if (jobj != null) {
                    // desResult wraps the raw server reply together with the channel type, so the
                    // caller can tell which channel a failure came from.
                    SDKCallbackBean bean = new SDKCallbackBean();
                    bean.setChannelType(channelFinalType);
                    bean.setResult(result);
                    final String desResult = new Gson().toJson(bean);
                    // Result 1 accepts the login: the token, sign and timestamp from the reply's
                    // data object replace the parsed ones before pendingLogin is returned as JSON.
                    if (jobj.optInt("result") == 1) {
                        try {
                            JSONObject object = jobj.getJSONObject("data");
                            pendingLogin.token = object.getString("token");
                            pendingLogin.sign = object.getString("sign");
                            pendingLogin.timestamp = object.getString("timestamp");

                            if (object.has("userinfo")) {
                                try {
                                    // userinfo is kept as JSON text; a value that is not an object
                                    // throws, the exception is ignored and userinfo keeps its
                                    // earlier value.
                                    pendingLogin.userinfo = object.get("userinfo") != null ? object.getJSONObject("userinfo").toString() : "";
                                } catch (Exception ignore) {
                                }
                            }
                            if (dalvadexCallback != null) {
                                dalvadexCallback.onDALVADEXResult(1, 0, DHJsonUtils.toJson(pendingLogin));
                            }
                        } catch (JSONException e) {
                            // A data object missing token, sign or timestamp turns the acceptance
                            // into a failure, while any fields copied before the missing one stay
                            // in pendingLogin.
                            if (dalvadexCallback != null) {
                                dalvadexCallback.onDALVADEXResult(1, 1, desResult);
                            }
                        }
                    } else if (jobj.optInt("result") == 20) {
                        // Result 20 fails with the wrapped reply and, unlike the catch-all branch
                        // below, leaves the stored login info alone.
                        if (dalvadexCallback != null) {
                            dalvadexCallback.onDALVADEXResult(1, 1, desResult);
                        }
                    } else if (jobj.optInt("result") >= 9000 && jobj.optInt("result") <= 9002) {
                        // For results 9000 to 9002 the server's resultInfo text is shown as a
                        // toast before the failure is reported.
                        String resultInfo = jobj.optString("resultInfo");
                        Log.d("resultInfo: " + resultInfo);
                        Log.d("resultInfo: " + context.getClass().toString());
                        DHUIHelper.ShowToast(context, resultInfo);
                        if (dalvadexCallback != null) {
                            dalvadexCallback.onDALVADEXResult(1, 1, desResult);
                        }
                    } else if (jobj.optInt("result") == 11036) {
                        // Result 11036 shows the dh_account_destoryed string and passes the raw
                        // reply, not desResult, so this failure carries no channel type.
                        DHUIHelper.ShowToast(context, DHResourceUtils.getString("dh_account_destoryed", context));
                        Log.d("DHPlatform2dhunion guestLogin callback: {requestCode:1,resultCode:1,resultData:" + result + "}");
                        if (dalvadexCallback != null) {
                            dalvadexCallback.onDALVADEXResult(1, 1, result);
                        }
                    } else if (jobj.optInt("result") == 11035) {
                        // 账号注销中
                        final String accountid = jobj.optString("uid", "");
                        final String token = jobj.optString("token", "");
                        // In this branch the callback is only called from the two button handlers,
                        // so the caller waits for the user's choice.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                        String title = DHResourceUtils.getString("dh_tips", context);
                        String des = DHResourceUtils.getString("dh_account_in_destory", context);
                        String cancel = DHResourceUtils.getString("dh_cancel", context);
                        String continueL = DHResourceUtils.getString("dh_continue", context);
                        AlertDialog alert = builder.setTitle(title).setMessage(des).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel ends the login as a failure with an error message and the
                                // channel type held by pendingLogin at that moment.
                                if (dalvadexCallback != null) {
                                    SDKCallbackBean bean = new SDKCallbackBean();
                                    bean.setErrMsg("destroy account cancel login");
                                    bean.setChannelType(pendingLogin.channelType);
                                    dalvadexCallback.onDALVADEXResult(1, 1, new Gson().toJson(bean));
                                }
                            }
                        }).setPositiveButton(continueL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface v, int which) {
                                // Continue posts action cancellogoff with the app id cached under
                                // dh_appId to the address DHUrl returns for "guesturl".
                                ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
                                params.put("action", "cancellogoff");
                                params.put("appid", CacheManager.getString("dh_appId"));
                                params.put("accountid", accountid);
                                params.put("token", token);
                                String url = DHUrl.queryUrl(context, "guesturl", null);

                                DHHttpUtils.post(context, url, params, new DHHttpCallBack<String>(context, false) {
                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        // A failed post is reported with the HTTP error number and
                                        // message.
                                        if (dalvadexCallback != null) {
                                            SDKCallbackBean bean = new SDKCallbackBean();
                                            bean.setErrMsg("destroy account login fail," + strMsg);
                                            bean.setErrCode("" + errorNo);
                                            bean.setChannelType(pendingLogin.channelType);
                                            dalvadexCallback.onDALVADEXResult(1, 1, new Gson().toJson(bean));
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String cancellogoffRes) {
                                        Log.d("cancellogoff result: " + cancellogoffRes);
                                        try {
                                            JSONObject object = new JSONObject(cancellogoffRes);
                                            int resultCode = object.getInt("resultCode");
                                            // resultCode 10000 counts as success; the token data
                                            // is then read from the earlier tokenCheck reply
                                            // (jobj), not from this response, and copied into
                                            // pendingLogin the same way as for result 1.
                                            if (resultCode == 10000) {
                                                JSONObject tokenData = jobj.getJSONObject("data");
                                                pendingLogin.token = tokenData.getString("token");
                                                pendingLogin.sign = tokenData.getString("sign");
                                                pendingLogin.timestamp = tokenData.getString("timestamp");

                                                if (tokenData.has("userinfo")) {
                                                    try {
                                                        pendingLogin.userinfo = tokenData.get("userinfo") != null ? tokenData.getJSONObject("userinfo").toString() : "";
                                                    } catch (Exception ignore) {
                                                    }
                                                }
                                                if (dalvadexCallback != null) {
                                                    dalvadexCallback.onDALVADEXResult(1, 0, DHJsonUtils.toJson(pendingLogin));
                                                }
                                            } else {
                                                // Any other resultCode is reported with that code
                                                // and the raw cancellogoff reply.
                                                if (dalvadexCallback != null) {
                                                    SDKCallbackBean bean = new SDKCallbackBean();
                                                    bean.setErrMsg("destroy account login fail," + cancellogoffRes);
                                                    bean.setErrCode("" + resultCode);
                                                    bean.setChannelType(pendingLogin.channelType);
                                                    dalvadexCallback.onDALVADEXResult(1, 1, new Gson().toJson(bean));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A reply that is not JSON or lacks resultCode, or a
                                            // tokenCheck reply without a complete data object,
                                            // ends here as a failure without an error code.
                                            Log.e("DHPlatfromCfg loginCheck Exception:" + e.toString());
                                            if (dalvadexCallback != null) {
                                                SDKCallbackBean bean = new SDKCallbackBean();
                                                bean.setErrMsg("destroy account login fail," + cancellogoffRes);
                                                bean.setChannelType(pendingLogin.channelType);
                                                dalvadexCallback.onDALVADEXResult(1, 1, new Gson().toJson(bean));
                                            }
                                        }
                                    }
                                });
                            }
                        }).create();
                        alert.show();
                    } else {
                        // Only this catch-all branch calls clearLastLoginInfo before failing; the
                        // specific codes above leave the stored data untouched.
                        PlatformUtils.clearLastLoginInfo(context);
                        if (dalvadexCallback != null) {
                            dalvadexCallback.onDALVADEXResult(1, 1, desResult);
                        }
                    }
                } else {
                    // A reply DHJsonUtils cannot parse fails with the raw text wrapped the same
                    // way as the other failures.
                    if (dalvadexCallback != null) {
                        SDKCallbackBean bean = new SDKCallbackBean();
                        bean.setChannelType(channelFinalType);
                        bean.setResult(result);
                        final String desResult = new Gson().toJson(bean);
                        dalvadexCallback.onDALVADEXResult(1, 1, desResult);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network failures report the HTTP error number and message in the bean instead of
                // a server reply.
                SDKCallbackBean bean = new SDKCallbackBean();
                bean.setChannelType(channelFinalType);
                bean.setErrCode("" + errorNo);
                bean.setErrMsg(strMsg);
                final String desResult = new Gson().toJson(bean);
                // Unlike the other branches, this one does not check dalvadexCallback for null.
                dalvadexCallback.onDALVADEXResult(1, 1, desResult);
            }
        });

    }

    /**
     * Maps a login type code to its name: codes 2, 3 and 4 share one name, and any code outside 1
     * to 10 gives an empty string.
     */
    private static String getLoginTypeName(int type) {
        String tp = "";
        switch (type) {
            case 1:
                tp = "LoginType_Common";
                break;
            case 2:
                tp = "LoginType_Quick_Tjl";
                break;
            case 3:
                tp = "LoginType_Quick_Tjl";
                break;
            case 4:
                tp = "LoginType_Quick_Tjl";
                break;
            case 5:
                tp = "LoginType_Kd";
                break;
            case 6:
                tp = "LoginType_Binding";
                break;
            case 7:
                tp = "LoginType_Quick_History";
                break;
            case 8:
                tp = "LoginType_Pay_Visitor";
                break;
            case 9:
                tp = "LoginType_Reg";
                break;
            case 10:
                tp = "LoginType_Quick_Visitor";
                break;
            default:
                break;
        }
        return tp;
    }

    /**
     * @param context      Activity
     * @param dalvadexCallback IDHSDKCallback
     */
    public static void logout(Activity context, IDHSDKCallback dalvadexCallback) {
        Log.d("loginmanager  logout");
        // Only reports success with REQ_LOGIN_OUT; no saved state is changed here.
        dalvadexCallback.onDALVADEXResult(DALVADEXConst.REQ_LOGIN_OUT, 0, "login out success!");

    }

    /**
     * 获得渠道id
     *
     * @param context Activity
     * @return int
     */
    public static int getChannelId(Activity context) {
        return PlatformUtils.getChannelId(context);
    }

    /**
     * 保存渠道id
     *
     * @param context   Activity
     * @param channelId int
     */
    public static void setChannelId(Activity context, int channelId) {
        PlatformUtils.setChannelId(context, channelId);
    }

    /**
     * 获得当前登录方式
     *
     * @return int
     */
    public static int getLpScheme(Activity context) {
        // The login scheme is stored by PlatformUtils as its login type, the same value
        // setLpScheme writes.
        return PlatformUtils.getLoginType(context);
    }


    /**
     * 根据保存的登录渠道 返回对应的接口
     *
     * @param type int
     * @return {@link IDHPlatformUnion}
     */
    public static IDHPlatformUnion findUnion(Activity context, int type) {
        // The union is looked up only by the saved "platform_name" preference; an empty or missing
        // name gives null.
        String channel = DHSPUtils.getInstance(context).getString("platform_name", "");
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        return PlatformUtils.getChannelPlatform(channel);
    }

    /**
     * Decides whether the saved account is kept: with no saved platform name, no stored type under
     * that name or no matching union, data is passed on at once with code 0; otherwise a
     * SignInHistoryDialog for that type is shown and the callback waits for it to be dismissed.
     */
    public static void checkHistoryAccount(final Activity context, final IDHSDKCallback callback, final String data) {

        String loginChannel = DHSPUtils.getInstance(context).getString("platform_name", "");
        if (TextUtils.isEmpty(loginChannel)) {
            callback.onDALVADEXResult(1, 0, data);
            return;
        }

        // The stored type lives under a key equal to the platform name itself, and -2 marks that
        // nothing was stored.
        int type = DHSPUtils.getInstance(context).getInt(loginChannel, -2);
        if (type == -2) {
            callback.onDALVADEXResult(1, 0, data);
            return;
        }


        final IDHPlatformUnion mCurrentUnion = findUnion(context, type);
        if (mCurrentUnion != null) {
            SignInHistoryDialog historyDialog = SignInHistoryDialog.newInstance(type);
            historyDialog.setListener(new SignInHistoryDialog.HistoryDialogListener() {
                // Set by onChange and read on dismiss, so a change at any time while the dialog is
                // open turns the result into a failure with "change account ".
                boolean accountChanged = false;

                @Override
                public void onFinished() {
                }

                @Override
                public void onChange() {
                    accountChanged = true;
                }

                @Override
                public void dismiss() {
                    if (accountChanged) {
                        callback.onDALVADEXResult(1, 1, "change account ");
                    } else {
                        callback.onDALVADEXResult(1, 0, data);
                    }
                }
            });
            historyDialog.showDialog(context, "dh_history_dialog");
        } else if (callback != null) {
            callback.onDALVADEXResult(1, 0, data);
        }


    }

    /**
     * Passing an empty string is how callers erase the saved login; loadLoginResult then returns
     * null.
     */
    public static void saveLoginResult(Activity context, String params) {
        PlatformUtils.saveLoginResult(context, params);
    }

    public static void setLpScheme(Activity context, int lpscheme) {
        PlatformUtils.setLoginType(context, lpscheme);
    }

    // 是否自动登录
    public static boolean isAutoLogin(Activity context) {
        // Reads the boolean "auto_login" meta-data entry through DHMetaDataUtils.
        return DHMetaDataUtils.getBoolean(context, "auto_login");

    }

    /**
     * The saved timestamp is treated as the token's expiry in epoch seconds and compared with the
     * current time in seconds: e.g. a timestamp of 1000 with now at 1200 gives -200, so the token
     * is renewed; a timestamp equal to or later than now returns the saved login as JSON with code
     * 0 and no request.
     */
    private static void refreshIfExpired(final Activity activity, final IDHSDKCallback callback) {
        DHPlatformLoginResult result = loadLoginResult(activity);
        if (result == null || DHTextUtils.isEmpty(result.timestamp)) {
            callback.onDALVADEXResult(1, 1, "no existslocal data ");
            return;
        }
        // A timestamp that is not a whole number makes Long.valueOf throw NumberFormatException to
        // the caller.
        long expiry = Long.valueOf(result.timestamp);
        long now = System.currentTimeMillis() / 1000;
        if (expiry - now < 0) {
            // The renewal sends the saved login's accountid, token and region.
            DHAPI.refreshToken(activity, result.accountid, result.token, result.region, new DHHttpCallBack<String>(activity) {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    JSONObject jobj = (DHJsonUtils.fromJson(t));
                    if (jobj != null && jobj.optInt("result") == 1) {
                        JSONObject data = jobj.optJSONObject("data");
                        if (data != null) {
                            String json = data.toString();
                            // The reply's data object becomes the new login; region is copied from
                            // the saved login over any region in the reply, and the result is
                            // saved before the caller is told, so later loads see the renewed
                            // token.
                            DHPlatformLoginResult loginResult = DHJsonUtils.fromJson(json, DHPlatformLoginResult.class);
                            loginResult.region = result.region;
                            String resultData = DHJsonUtils.toJson(loginResult);
                            PlatformUtils.saveLoginResult(activity, resultData);
                            callback.onDALVADEXResult(1, 0, resultData);
                        } else {
                            // A result of 1 without a data object still counts as failure, with
                            // the raw reply as data.
                            callback.onDALVADEXResult(1, 1, t);
                        }
                    } else {
                        callback.onDALVADEXResult(1, 1, t);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Network failures pass only the message text on to the callback.
                    callback.onDALVADEXResult(1, 1, strMsg);
                }
            });
        } else {
            // 不需要刷新,直接返回成功
            String data = DHJsonUtils.toJson(result);
            callback.onDALVADEXResult(1, 0, data);
        }
    }

    private static void validateSession(Activity activity, String accountId, String userName, String token) {
        DHAPI.validToken(activity, accountId, userName, token, new DHHttpCallBack<String>(activity) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JSONObject jobj = (DHJsonUtils.fromJson(t));
                if (jobj == null || jobj.optInt("result") != 1) {
                    PlatformUtils.clearLastLoginInfo(activity);
                    currentLogin = null;
                    DHPlatform.getInstance().getSDKCfg().clearLogin();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 加载LoginResult
     */
    public static DHPlatformLoginResult loadLoginResult(Activity context) {
        // Parses the saved JSON and also copies its fields into the SDK config's login result
        // object, which is cleared first so no field of an older login survives; the parsed copy,
        // not the shared object, is returned, and an empty saved string gives null without
        // touching the shared object.
        String lastLoginResult = PlatformUtils.getLastLoginResult(context);
        if (DHTextUtils.isEmpty(lastLoginResult)) {
            return null;
        }
        DHPlatformLoginResult tmp = DHJsonUtils.fromJson(lastLoginResult, DHPlatformLoginResult.class);
        if (tmp != null) {
            currentLogin = DHPlatform.getInstance().getSDKCfg().getLoginResult();
            currentLogin.clear();
            currentLogin.account = tmp.account;
            currentLogin.accountid = tmp.accountid;
            currentLogin.token = tmp.token;
            currentLogin.accountview = tmp.accountview;
            currentLogin.guestid = tmp.guestid;
            currentLogin.mobileinfo = tmp.mobileinfo;
            currentLogin.logintype = tmp.logintype;
            currentLogin.sign = tmp.sign;
            currentLogin.timestamp = tmp.timestamp;
            currentLogin.memo = tmp.memo;
            currentLogin.region = tmp.region;
            currentLogin.bindChannel = tmp.bindChannel;
        }
        return tmp;
    }
}
