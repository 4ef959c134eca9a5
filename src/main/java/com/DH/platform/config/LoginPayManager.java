/*
 * Drives login checks and payment orders against the platform server. All instances share one
 * static DHPlatformLoginResult that holds the logged-in user. Login resolves a channel id, then
 * either returns at once (for some configured channel names or a cached flag) or posts loginJson
 * to DHAPI.loginCheck. That response may open an account-restore dialog or an activation-code
 * dialog before applyLoginJson fills the shared result. Payment turns a DHPlatformPayInfo into a
 * DHTransData, and most order posts go through submitTransData into postTransData, which adds the
 * saved region, user fields and the in-memory token. Failure handlers lower DHTransData.retryCount
 * and resubmit on the platform's transaction thread until the count drops below zero, and outcomes
 * are reported through DHLogger.
 */
package com.dh.platform.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHSecurityUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.log.DHLogAgent;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.OrderCallback;
import com.dh.platform.callback.TransCallback;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.entities.NativeLoginReturn;
import com.dh.platform.entities.SDKCallbackBean;
import com.dh.platform.flow.LoginRegionHelper;
import com.dh.platform.utils.PlatformUtils;
import com.dh.platform.utils.TransDataDbHelper;
import com.dh.platform.widget.ActivationCodeDialog;
import com.dh.server.DHAPI;
import com.dh.server.DHUrl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only instance state is loginJson: loginWithChannel sets it and requestLoginCheck sends it,
 * so loginCheck called on its own sends whatever the last login left, or "" on a fresh instance.
 */
public class LoginPayManager {
    /**
     * Sent as "platform_version" on every postTransData request, after any extra parameters, so
     * callers cannot override it.
     */
    private static final String platformVersion = "1.0";
    /**
     * Static and final: every LoginPayManager shares this one object. It is emptied with clear()
     * and refilled field by field, never replaced, so references handed out by getLoginResult see
     * later logins and clearLogin.
     */
    private static final DHPlatformLoginResult loginResult = new DHPlatformLoginResult();
    /**
     * JSON text of the last payload passed to loginWithChannel; empty after clearLogin and before
     * the first login.
     */
    public String loginJson = "";

    /**
     * loginWithChannel and requestOrder fail with "init params fail" when this flag is false,
     * before changing any state.
     */
    private boolean isSdkInit(Context mContext) {
        return DHFramework.getInstance().getConf(mContext).isInit();
    }

    /**
     * Configuration bundle read for dh_channelId, dh_channelName, dh_appId, dh_serverId, openPay,
     * isCP, dh_mode and dh_eng.
     */
    private Bundle getConfigBundle(Context context) {
        return DHFramework.getInstance().getConf(context).DATA;
    }

    /**
     * Returns the shared object itself, so a caller holding it observes every later login or
     * clear.
     */
    public DHPlatformLoginResult getLoginResult() {
        return loginResult;
    }

    public boolean isLogin() {
        return loginResult.isLogin();
    }

    /**
     * Resets the payload sent by requestLoginCheck and the in-memory result; the copy saved
     * through PlatformUtils.saveLoginResult is not touched here.
     */
    public void clearLogin() {
        loginJson = "";
        loginResult.clear();
    }

    /**
     * 渠道的登录
     */
    public void login(Context context, JsonObject jsonObject, LoginCallback loginCallback) {
        // -1 makes loginWithChannel read the channel id from configuration; the empty url is
        // passed on to DHAPI.loginCheck unchanged.
        loginWithChannel(context, -1, "", jsonObject, loginCallback);
    }

    /**
     * 指定渠道号 + 用户唯一标示的登录
     *
     * @param channelId     渠道号
     * @param loginurl      登录url
     * @param jsonObject    loginJson
     */
    public void loginWithChannel(Context context, int channelId, String loginurl, JsonObject jsonObject, LoginCallback loginCallback) {
        // Without framework init the callback fails at once, and neither loginJson nor the stored
        // channel id changes.
        if (!isSdkInit(context)) {
            loginCallback.onFailed(-1, "init params fail");
            return;
        }
        // A null jsonObject throws here; the exception is logged and loginJson keeps whatever the
        // previous login left in it.
        try {
            loginJson = jsonObject.toString();
        } catch (Exception e) {
            new DHException(e).log();
        }
        // -1 means "use the configured channel": for example, login() passes -1 and the integer
        // under dh_channelId is used instead.
        if (channelId == -1) {
            channelId = getConfigBundle(context).getInt("dh_channelId");
        }
        // The resolved id is stored twice. PlatformUtils keeps it for buildTransData,
        // requestOrder, requestCpOrder and getPayTypes, which read it when given -1. CacheManager
        // keeps it as a string under login_channelId.
        PlatformUtils.setChannelId(context, channelId);
        CacheManager.put("login_channelId", String.valueOf(channelId));
        String channel = this.getConfigBundle(context).getString("dh_channelName");
        // For these exact channel names, and for any name containing the substring tested next, no
        // server check runs. The callback gets the shared result as it currently stands, which may
        // still be empty.
        if ("dhunion".equals(channel) || "singlesdk".equals(channel) || "dicaitt".equals(channel) || "dianhuntt".equals(channel)) {
            loginCallback.onResult(loginResult);
            return;
        } else if (channel.contains("dianhun")) {
            loginCallback.onResult(loginResult);
            return;
        }

        // Only the exact cached value "true" skips the check the same way; an absent flag or any
        // other value goes to loginCheck.
        String do_not_check_login = CacheManager.getString("dh_do_not_check_login");
        if (!TextUtils.isEmpty(do_not_check_login) && "true".equals(do_not_check_login)) {
            loginCallback.onResult(loginResult);
        } else {
            loginCheck(context, channelId, loginurl, loginCallback);
        }
    }

    /**
     * 是否有效的登录
     *
     * @param channelId     渠道号
     * @param loginurl      登录url
     */
    public void loginCheck(Context context, int channelId, String loginurl, LoginCallback loginCallback) {
        // Sends the check without a blocking progress dialog; call requestLoginCheck directly to
        // choose.
        requestLoginCheck(context, channelId, loginurl, false, loginCallback);
    }

    /**
     * Posts loginJson for the channel and branches on the integer "result" field. Responses not
     * caught by a special branch go through applyLoginJson, are saved and reported. Each branch
     * ends in onResult or onFailed, either directly or after a dialog choice.
     */
    public void requestLoginCheck(final Context context, final int channelId, final String loginurl, boolean isShowDialog, final LoginCallback loginCallback) {
        DHAPI.loginCheck(context, channelId, loginJson, loginurl, new DHHttpCallBack<String>(context, isShowDialog) {
            {
                // Instance initializer: onStart runs while this callback object is built, which is
                // before DHAPI.loginCheck receives it.
                onStart();
            }

            @Override
            public void onSuccess(final String json) {
                super.onSuccess(json);
                Log.d("渠道loginCheck登录成功," + json);
                try {
                    // getInt throws JSONException when "result" is missing or not numeric. The
                    // handler below only logs it, and control falls through to applyLoginJson,
                    // which then fails too.
                    final JSONObject jobj = new JSONObject(json);
                    int result = jobj.getInt("result");
                    // For 11035 the user is asked whether to continue. Cancel fails with "force
                    // close". Continue posts a "cancellogoff" action and, if that answers 10000,
                    // logs in with the fields of this first response.
                    if (result == 11035) {

                        // Captured from the first response because the positive-button handler
                        // sends them with the follow-up request.
                        final String accountid = jobj.optString("uid", "");
                        final String token = jobj.optString("token", "");

                        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

                        // Title, message and both button labels come from string resources looked
                        // up with this context.
                        String title = DHResourceUtils.getString("dh_tips", context);
                        String message = DHResourceUtils.getString("dh_account_in_destory", context);

                        String cancel = DHResourceUtils.getString("dh_cancel", context);
                        String ok = DHResourceUtils.getString("dh_continue", context);

                        AlertDialog alert = builder.setTitle(title).setMessage(message)
                                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (loginCallback != null) {
                                            loginCallback.onFailed(-1, "force close");
                                        }
                                    }
                                }).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The follow-up goes to the url DHUrl resolves for
                                        // "guesturl", with no progress dialog. It carries the
                                        // cached app id plus the uid and token from the first
                                        // response.
                                        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
                                        params.put("action", "cancellogoff");
                                        params.put("appid", CacheManager.getString("dh_appId"));
                                        params.put("accountid", accountid);
                                        params.put("token", token);
                                        String url = DHUrl.queryUrl(context, "guesturl", null);
                                        DHHttpUtils.post(context, url, params, new DHHttpCallBack<String>(context, false) {
                                            @Override
                                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                // A network failure of the follow-up reaches the
                                                // caller only as "force close"; the message is
                                                // dropped.
                                                if (loginCallback != null) {
                                                    loginCallback.onFailed(-1, "force close");
                                                }
                                            }

                                            @Override
                                            public void onSuccess(String cancellogoffRes) {
                                                Log.d("cancellogoff result: " + cancellogoffRes);
                                                try {
                                                    final JSONObject obj = new JSONObject(cancellogoffRes);
                                                    // getInt throws if resultCode is absent; the
                                                    // JSONException handler below then fails with the
                                                    // raw follow-up response.
                                                    int resultCode = obj.getInt("resultCode");
                                                    if (resultCode == 10000) {
                                                        // On 10000 the fields come from jobj, the original
                                                        // loginCheck response, not from cancellogoffRes.
                                                        // This repeats applyLoginJson's mapping without its
                                                        // "accountid"/"account" fallbacks and without
                                                        // checking jobj's result.
                                                        final String accountid = jobj.optString("uid", "");
                                                        final String account = jobj.optString("uname", "");
                                                        final String loginType = jobj.optString("logintype", "");
                                                        final String token = jobj.optString("token", "");
                                                        final String sign = jobj.optString("sign", "");
                                                        final String memo = jobj.optString("memo", "");
                                                        final String timestamp = jobj.optString("timestamp", "");
                                                        final String region = jobj.optString("region");
                                                        final String userinfo = jobj.optString("userinfo");
                                                        Log.d("memo:" + memo);
                                                        // Clearing first keeps ids from an earlier login out
                                                        // of a visitor login, which only fills guestid and
                                                        // mobileinfo.
                                                        loginResult.clear();
                                                        loginResult.logintype = loginType;
                                                        loginResult.token = token;
                                                        loginResult.sign = sign;
                                                        loginResult.memo = memo;
                                                        loginResult.timestamp = timestamp;
                                                        loginResult.region = region;
                                                        loginResult.userinfo = userinfo;

                                                        // A visitor login puts the id in guestid and the
                                                        // name in mobileinfo, leaving accountid and account
                                                        // as clear() left them; other types fill accountid
                                                        // and account.
                                                        if (loginType.equals("LoginType_Quick_Visitor")) {
                                                            loginResult.mobileinfo = account;
                                                            loginResult.guestid = accountid;
                                                        } else {
                                                            loginResult.accountid = accountid;
                                                            loginResult.account = account;
                                                        }

                                                        // An empty or "0" uid fails the login even though
                                                        // the shared result was already refilled above;
                                                        // nothing is saved in that case.
                                                        if (TextUtils.isEmpty(accountid) || "0".equals(accountid)) {
                                                            if (loginCallback != null) {
                                                                loginCallback.onFailed(-1, "force close");
                                                            }
                                                            return;
                                                        }
                                                        // The saved JSON is what buildTransData,
                                                        // postTransData and getPayTypes read back through
                                                        // PlatformUtils.getLastLoginResult.
                                                        PlatformUtils.saveLoginResult(context, DHJsonUtils.toJson(loginResult));

                                                        if (loginCallback != null) {
                                                            loginCallback.onResult(loginResult);
                                                        }
                                                    } else {
                                                        if (loginCallback != null) {
                                                            loginCallback.onFailed(-1, cancellogoffRes);
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    Log.e("DHPlatfromCfg loginCheck Exception:" + e.toString());
                                                    if (loginCallback != null) {
                                                        loginCallback.onFailed(-1, cancellogoffRes);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }).create();

                        alert.show();
                        return;
                    } else if (jobj.optInt("result") == 11036) {
                        // For 11036 a toast from the resource string is shown and the callback
                        // fails with the full response body.
                        DHUIHelper.ShowToast(context
                                , DHResourceUtils.getString("dh_account_destoryed", context));
                        Log.d("DHPlatform2dhunion guestLogin callback: {requestCode:1,resultCode:1,resultData:"
                                + json + "}");
                        if (loginCallback != null) {
                            loginCallback.onFailed(-1, json);
                        }
                        return;
                    } else if (result == 20 || result == 11004) {
                        // Both 20 and 11004 open an activation-code dialog built from the response
                        // after it is converted to a LoginReturn.
                        NativeLoginReturn tmp = DHJsonUtils.fromJson(json, NativeLoginReturn.class);
                        final LoginReturn loginTmp = PlatformUtils.toLoginReturn(tmp);
                        ActivationCodeDialog dialog = ActivationCodeDialog.newInstance(loginTmp);
                        dialog.setDialogCallBack(new ActivationCodeDialog.DialogCallBack() {
                            @Override
                            public void onSuccess() {
                                if (loginCallback != null) {
                                    try {
                                        // Forcing result to 1 is what lets applyLoginJson accept
                                        // this response after activation; otherwise it returns
                                        // false for 20 or 11004. Example: {"result":20,"uid":"7"}
                                        // becomes result 1, and uid 7 is accepted.
                                        jobj.put("result", 1);
                                    } catch (JSONException e) {
                                        Log.e("jobj put result exception:" + e.toString());
                                    }

                                    // With a null loginCallback this block is skipped, so an
                                    // activated login is neither applied nor saved.
                                    if (applyLoginJson(jobj.toString())) {
                                        PlatformUtils.saveLoginResult(context, DHJsonUtils.toJson(loginResult));
                                        loginCallback.onResult(loginResult);
                                    } else {
                                        loginCallback.onFailed(-1, "激活失败:" + json);
                                    }
                                }
                            }

                            @Override
                            public void onFail() {
                                if (loginCallback != null) {
                                    loginCallback.onFailed(-1, "账号未激活");
                                }
                            }
                        });
                        // The cast needs context to be an Activity; any other Context throws
                        // ClassCastException inside this onSuccess.
                        dialog.showDialog((Activity) context, "activationCode");
                        return;
                    }
                } catch (JSONException e) {
                    // Non-JSON bodies still reach applyLoginJson, which returns false, so the
                    // caller gets onFailed with the raw text.
                    Log.e("DHPlatformCfg loginCheck exception:" + e.toString());
                }
                // Every other code, including 1, is handled here. applyLoginJson succeeds only for
                // result 1 with a usable account id.
                if (applyLoginJson(json)) {
                    PlatformUtils.saveLoginResult(context, DHJsonUtils.toJson(loginResult));
                    if (loginCallback != null) {
                        loginCallback.onResult(loginResult);
                    }
                } else {
                    try {
                        final JSONObject obj = new JSONObject(json);
                        // getString throws when resultInfo is missing; the handler only prints the
                        // trace, and the failure callback below still runs.
                        String resultInfo = obj.getString("resultInfo");
                        if (!TextUtils.isEmpty(resultInfo)) {
                            DHUIHelper.ShowToast(context, resultInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (loginCallback != null) {
                        loginCallback.onFailed(-1, json);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Shows the framework's connection-failed message, then reports strMsg with code
                // -1 in place of errorNo.
                DHUIHelper.showConnectionFailed(context, strMsg);
                if (loginCallback != null) {
                    loginCallback.onFailed(-1, strMsg);
                }
            }
        });
    }

    /**
     * 实名认证
     */
    public void checkIdCard(Context context, String cpData, final LoginCallback loginCallback) {
        // Posts a "checkIDCard" action to the login-check url. The cpData JSON is extended with
        // the uid and token of the shared login result, so a login must have finished first.
        Bundle metaData = DHFramework.getInstance().getConf(context).DATA;
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        int channelId = metaData.getInt("dh_channelId");
        int gameId = getConfigBundle(context).getInt("dh_appId");
        params.put("action", "checkIDCard");
        try {
            // If cpData is not valid JSON, every put in this block is skipped and the request
            // leaves with only the action field.
            JSONObject obj = new JSONObject(cpData);
            obj.put("uid", "" + getLoginResult().accountid);
            obj.put("token", getLoginResult().token);
            params.put("cpdata", obj.toString());
            params.put("appid", gameId + "");
            params.put("channel", channelId + "");
            // dh_eng is read as a boolean and sent as the text "true" or "false".
            params.put("isdebug", metaData.getBoolean("dh_eng") + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String loginurl = DHUrl.loginCheckUrl(context);
        // Both handlers only delegate to DHHttpCallBack's own behaviour.
        DHHttpUtils.post(context, loginurl, params, new DHHttpCallBack<String>(context, false) {
            @Override
            public void onSuccess(final String json) {
                super.onSuccess(json);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * json解析 登录的信息
     */
    public boolean applyLoginJson(String json) {
        // Fills the shared result from a login-check response. Returns true only for result 1 with
        // an account id that is non-empty and not "0". Example:
        // {"result":1,"accountid":"42","account":"a"} has no uid, so the fallbacks give accountid
        // 42 and account a, and it returns true.
        try {
            JSONObject jobj = new JSONObject(json);
            // A missing or non-integer result throws, is logged, and returns false without
            // clearing the shared result.
            int result = jobj.getInt("result");
            if (result == 1) {
                // "uid" wins over "accountid" and "uname" over "account"; each fallback is read
                // only when the first key is absent or empty.
                String accountid = jobj.optString("uid", "");
                if (accountid.isEmpty()) {
                    accountid = jobj.optString("accountid", "");
                }
                String account = jobj.optString("uname", "");
                if (account.isEmpty()) {
                    account = jobj.optString("account", "");
                }
                String loginType = jobj.optString("logintype", "");
                String token = jobj.optString("token", "");
                String sign = jobj.optString("sign", "");
                String memo = jobj.optString("memo", "");
                String timestamp = jobj.optString("timestamp", "");
                // optString without a default returns "" for a missing key, so region and userinfo
                // are never null on this path.
                String region = jobj.optString("region");
                String userinfo = jobj.optString("userinfo");
                Log.d("memo:" + memo);
                // From here the shared result is overwritten even if the id check below then
                // returns false. For example, {"result":1,"uid":"0"} clears the previous login and
                // returns false.
                loginResult.clear();
                loginResult.logintype = loginType;
                loginResult.token = token;
                loginResult.sign = sign;
                loginResult.memo = memo;
                loginResult.timestamp = timestamp;
                loginResult.region = region;
                loginResult.userinfo = userinfo;

                // Same split as in requestLoginCheck: visitor ids go to guestid and mobileinfo,
                // all others to accountid and account.
                if (loginType.equals("LoginType_Quick_Visitor")) {
                    loginResult.mobileinfo = account;
                    loginResult.guestid = accountid;
                } else {
                    loginResult.accountid = accountid;
                    loginResult.account = account;
                }
                // For visitors the check uses the local accountid, which holds the guest id.
                if (!TextUtils.isEmpty(accountid) && !"0".equals(accountid)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            new DHException(e).log();
        }
        // Reached for any result other than 1, for a rejected id, and after a parse error.
        return false;
    }

    /**
     * 构建充值数据
     */
    private DHTransData buildTransData(Context context, int channelId, String payurl, DHPlatformPayInfo dalvadexPayInfo) {
        // Builds the record used by payWithChannel, payOrderWithChannel and createPayOrder. An
        // empty payurl means the request-order endpoint; channel -1 means the id stored at login.
        if (DHTextUtils.isEmpty(payurl)) {
            payurl = DHUrl.getRequestOrderUrl(context);
        }
        if (channelId == -1) {
            channelId = PlatformUtils.getChannelId(context);
        }
        int gameId = getConfigBundle(context).getInt("dh_appId");
        int areaId = dalvadexPayInfo.getAreaId();
        String uid = dalvadexPayInfo.getUid();
        String roleId = dalvadexPayInfo.getRoleId();
        String proId = dalvadexPayInfo.getProId();
        int proNum = dalvadexPayInfo.getProNum();
        int price = dalvadexPayInfo.getPrice();
        DHTransData data = new DHTransData();
        // The configured app id is the default game id; a non-empty game id on the pay info
        // replaces it.
        data.setGameid(gameId + "");
        if (!DHTextUtils.isEmpty(dalvadexPayInfo.getGameid())) {
            data.setGameid(dalvadexPayInfo.getGameid());
        }
        Log.e("支付游戏ID:" + dalvadexPayInfo.getGameid());
        data.setAreaid(areaId + "");
        data.setUserid(uid);
        data.setUsername(dalvadexPayInfo.getUname());
        data.setRoleid(roleId);
        data.setProid(proId + "");
        data.setProname(dalvadexPayInfo.getProName());
        data.setPronum(proNum + "");
        data.setPrice(price + "");
        data.setChannel(channelId + "");
        data.setMemo(dalvadexPayInfo.getMemo());
        data.setSdkmemo(dalvadexPayInfo.getSdk_memo());
        data.setPayurl(payurl);
        data.setSdkClientOrder(dalvadexPayInfo.getSdkClientOrder());
        // Gson snapshot of the whole pay info, sent as "ori_pay_info" in the order success and
        // failure reports.
        data.setOriPayInfo(new Gson().toJson(dalvadexPayInfo));

        int serverId = getConfigBundle(context).getInt("dh_serverId");
        // Only server ids 9999 and 8888 set three retries; otherwise retryCount keeps the value
        // DHTransData starts with. With 3, the first failure makes it 2 and retries, and the
        // fourth makes it -1 and gives up: one send plus three retries.
        if (serverId == 9999 || serverId == 8888) {
            data.retryCount = 3;
        }
        data.currency = dalvadexPayInfo.getCurrency();
        data.remark = dalvadexPayInfo.getRemark();

        int region = dalvadexPayInfo.getRegion();
        // dh_mode defaults to 1 when the key is absent.
        int mode = DHFramework.getInstance().getConf(context).DATA.getInt("dh_mode", 1);

        // With no saved login, fromJson returns null and the toString call in the log throws; the
        // catch absorbs that and leaves dalvadexResult null, so region is not set here.
        String loginResult = PlatformUtils.getLastLoginResult(context);
        Gson gson = new Gson();
        DHPlatformLoginResult dalvadexResult = null;
        try {
            dalvadexResult = gson.fromJson(loginResult, DHPlatformLoginResult.class);
            Log.d("pay order request local logininfo  success  " + dalvadexResult.toString());
        } catch (Exception e) {
            Log.w("pay order wrrang  request local logininfo  fail  ");
        }
        // A saved non-empty login region wins. Otherwise the pay info's region is used, or dh_mode
        // when that is -1. Example: no saved region, pay info region -1, no dh_mode gives region
        // 1; a saved region "3" gives 3 whatever the pay info says.
        if (dalvadexResult != null) {
            if (TextUtils.isEmpty(dalvadexResult.region)) {
                data.region = region == -1 ? mode : region;
                Log.w("pay order region of meta  region ==   " + region);
            } else {
                Log.d("pay order region  setting of logininfo  region  == " + dalvadexResult.region);
                data.region = Integer.parseInt(dalvadexResult.region);
            }
        }

        Log.d("request order:" + data.toString());
        return data;
    }

    /**
     * 充值方法
     */
    public void pay(Context context, DHPlatformPayInfo dalvadexPayInfo, final TransCallback orderCallback) {
        // -1 and "" make buildTransData use the stored channel and the request-order url.
        payWithChannel(context, -1, "", dalvadexPayInfo, orderCallback);
    }

    /**
     * 指定渠道的充值方法
     */
    public void payWithChannel(final Context context, int channelId, final String url, DHPlatformPayInfo dalvadexPayInfo, final TransCallback orderCallback) {
        // The loading dialog appears before the openPay check, so the closed-payment branch must
        // dismiss it itself, as it does below.
        final DHLoadingDialog dialog = new DHLoadingDialog(context);
        dialog.showDialog();

        // openPay defaults to true; only an explicit false in configuration blocks payment.
        boolean openPay = this.getConfigBundle(context).getBoolean("openPay", true);
        if (!openPay) {
            dialog.dismissDialog();
            orderCallback.onFailed(-1, "充值系统已关闭");
            return;
        }
        final DHTransData data = buildTransData(context, channelId, url, dalvadexPayInfo);
        // submitOrder owns the dialog from here and dismisses it on success or after the last
        // retry.
        submitOrder(context, orderCallback, dialog, data);
    }

    /**
     * 提交订单
     */
    public void submitOrder(Context context, TransCallback orderCallback, DHLoadingDialog dialog, DHTransData data) {

        // Sends the request-order parameter set with isShowDialog false, because the caller's
        // loading dialog is already visible.
        submitTransData(context, data, true, false, new OrderCallback() {
            @Override
            public void onResult(DHPlatformOrderResult orderResult) {
                String order = orderResult.getDh_order();
                dialog.dismissDialog();
                // Result 1 with an empty order id still counts as failure. On success the server
                // order id is copied into data and isSDKOrder is cleared before the caller
                // receives it.
                if (!DHTextUtils.isEmpty(order)) {
                    data.dhorder = order;
                    data.isSDKOrder = false;
                    orderCallback.onSuccess(data);
                } else {
                    DHUIHelper.ShowToast(context, DHResourceUtils.getString("dh_err_add_order", context));
                    orderCallback.onFailed(-1, "add requested order db failed");
                }
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                // The same anonymous callback goes to retryOrder, so each retry's failure comes
                // back here and lowers the one counter on data; the dialog stays up across
                // retries.
                data.retryCount--;
                if (data.retryCount >= 0) {
                    retryOrder(context, data, true, false, this);
                } else {
                    DHUIHelper.showConnectionFailed(context, strMsg);
                    dialog.dismissDialog();
                    orderCallback.onFailed(errorNo, strMsg);
                }
            }
        });
    }

    /**
     * 提交订单（异步）
     */
    public void payOrder(Context context, DHPlatformPayInfo dalvadexPayInfo, final TransCallback orderCallback) {
        // -1 and "" select the stored channel and the request-order url inside buildTransData.
        payOrderWithChannel(context, -1, "", dalvadexPayInfo, orderCallback);
    }

    /**
     * 充值的正式方法（异步的）
     */
    public void payAsync(Context context, DHPlatformPayInfo dalvadexPayInfo, final OrderCallback orderCallback) {
        // Unlike payWithChannel there is no openPay check and no retry handling. The caller's
        // callback gets the first success or failure directly, and the request shows
        // DHHttpCallBack's dialog.
        createPayOrder(context, -1, "", dalvadexPayInfo, orderCallback);
    }

    public void createPayOrder(Context context, int channelId, String payurl, DHPlatformPayInfo dalvadexPayInfo, final OrderCallback orderCallback) {
        final DHTransData data = buildTransData(context, channelId, payurl, dalvadexPayInfo);
        submitTransData(context, data, true, true, orderCallback);
    }

    /**
     * 渠道的正式的支付方法
     */
    public void payOrderWithChannel(final Context context, int channelId, String payurl, DHPlatformPayInfo dalvadexPayInfo, final TransCallback orderCallback) {
        // Here openPay comes from DHMetaDataUtils, not from the configuration bundle that
        // payWithChannel and requestOrder read.
        boolean openPay = DHMetaDataUtils.getMetaData(context).getBoolean("openPay", true);
        if (!openPay) {
            orderCallback.onFailed(-1, "充值系统已关闭");
            return;
        }
        final DHTransData data = buildTransData(context, channelId, payurl, dalvadexPayInfo);
        submitTransData(context, data, true, false, new OrderCallback() {
            @Override
            public void onResult(DHPlatformOrderResult orderResult) {
                String order = orderResult.getDh_order();
                // rowId stays 0 unless the order id is non-empty and the database insert returns a
                // positive id; both are needed for onSuccess.
                long rowId = 0;
                if (!DHTextUtils.isEmpty(order)) {
                    data.dhorder = order;
                    // The latest server order id is also cached under "orderId".
                    CacheManager.put("orderId", order);
                    data.isSDKOrder = false;
                    rowId = TransDataDbHelper.getInstance(context).saveOrder(data);

                    //订单生成成功 日志上报
                    DHLogger.d("530002::SDK_CLIENT_PAY_ORDER_SUCC", "401",
                            DHLogJson.Json()
                                    .log(order)
                                    .data("ori_pay_info", data.getOriPayInfo())
                                    .data("sdk_client_order", data.getSdkClientOrder())
                                    .data("sdk_server_order", order)
                                    .data("cp_memo", data.getMemo())
                                    .toJson());

                    // Maps the client order id to the server order id in shared preferences;
                    // requestOrder and requestCpOrder write the same mapping.
                    DHSPUtils.getInstance(context).setString(data.getSdkClientOrder(), order);
                } else {
                    //服务器返回空订单上报
                    Gson gson = new Gson();
                    // An empty order id is reported with error code "orderNull" and the serialized
                    // order result; the flow then fails through the rowId check below.
                    SDKCallbackBean bean = new SDKCallbackBean();
                    bean.setResult(gson.toJson(orderResult));
                    String errMsg = new Gson().toJson(bean);
                    DHLogger.e("530003::SDK_CLIENT_PAY_ORDER_FAIL", "401",
                            DHLogJson.Json()
                                    .log(errMsg)
                                    .data("ori_pay_info", data.getOriPayInfo())
                                    .data("sdk_client_order", data.getSdkClientOrder())
                                    .data("error_code", "orderNull")
                                    .data("error_msg", "orderNull")
                                    .data("cp_memo", data.getMemo())
                                    .toJson());
                }
                // Both an empty order id and a failed insert end with the "dh_err_add_order" toast
                // and code -1.
                if (rowId > 0) {
                    orderCallback.onSuccess(data);
                } else {
                    DHUIHelper.ShowToast(context, DHResourceUtils.getString("dh_err_add_order", context));
                    orderCallback.onFailed(-1, "add requested order db failed");
                }
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                // Same retry loop as submitOrder; the failure report below is sent once, after the
                // last retry.
                data.retryCount--;
                if (data.retryCount >= 0) {
                    retryOrder(context, data, true, false, this);
                } else {
                    DHUIHelper.showConnectionFailed(context, strMsg);
                    orderCallback.onFailed(errorNo, strMsg);

                    SDKCallbackBean bean = new SDKCallbackBean();
                    bean.setErrCode("" + errorNo);
                    bean.setErrMsg(strMsg);
                    String errMsg = new Gson().toJson(bean);
                    DHLogger.e("530003::SDK_CLIENT_PAY_ORDER_FAIL", "401",
                            DHLogJson.Json()
                                    .log(errMsg)
                                    .data("ori_pay_info", data.getOriPayInfo())
                                    .data("sdk_client_order", data.getSdkClientOrder())
                                    .data("error_code", errorNo + "")
                                    .data("error_msg", strMsg)
                                    .data("cp_memo", data.getMemo())
                                    .toJson());

                }
            }
        });
    }

    /**
     * 校验订单
     */
    public void verifyOrder(final Context context, final DHTransData data, final OrderCallback orderCallback) {
        // Resubmits an existing record to the order url with the server parameter set. It allows
        // up to three retries one second apart while a loading dialog covers the screen.
        final DHLoadingDialog dialog = new DHLoadingDialog(context);
        dialog.showDialog();
        data.setPayurl(DHUrl.getOrderUrl(context));
        data.retryCount = 3;
        // postTransData replaces this region again when the saved login has a non-empty region.
        data.region = LoginRegionHelper.getRegionCode(context);
        Log.d("verify order:" + data.toString());
        submitTransData(context, data, false, false, new OrderCallback() {
            @Override
            public void onResult(DHPlatformOrderResult orderResult) {
                dialog.dismissDialog();
                orderCallback.onResult(orderResult);
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                // With retryCount 3, failures leave 2, 1 and 0 and retry each time; the fourth
                // leaves -1 and reports, so four sends in all.
                data.retryCount--;
                if (data.retryCount >= 0) {
                    retryOrder(context, data, false, false, this);
                } else {
                    DHUIHelper.showConnectionFailed(context.getApplicationContext(), strMsg);
                    dialog.dismissDialog();
                    orderCallback.onFailed(errorNo, strMsg);
                }
            }
        });
    }

    /**
     * 上报充值数据（失败后延时重试）
     */
    public void uploadTransData(final Context context, final DHTransData data, final OrderCallback orderCallback) {
        // Uploads with up to ten delayed retries and no dialog. Each retry waits 4000 ms on the
        // transaction thread, so an upload that keeps failing sleeps at least 40 seconds before
        // onFailed.
        data.setPayurl(DHUrl.getOrderUrl(context));
        data.retryCount = 10;
        submitTransData(context, data, false, false, new OrderCallback() {
            @Override
            public void onResult(DHPlatformOrderResult orderResult) {
                orderCallback.onResult(orderResult);
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                data.retryCount--;
                if (data.retryCount >= 0) {
                    // Unlike retryOrder, the delayed path always resubmits with isRequestOrder
                    // false and no dialog.
                    retryOrderDelayed(context, data, 4000L, this);
                } else {
                    orderCallback.onFailed(errorNo, strMsg);
                }
            }
        });
    }

    /**
     * 校验Google订单
     */
    public void verifyGoogleOrder(final Context context, final DHTransData data, final OrderCallback orderCallback) {
        data.setPayurl(DHUrl.getOrderUrl(context));
        // Two delayed retries 4 seconds apart: at most three sends before the failure reaches the
        // caller.
        data.retryCount = 2;
        Log.d("VerifyGoogleOrder url:" + data.getPayurl());
        submitTransData(context, data, false, false, new OrderCallback() {
            @Override
            public void onResult(DHPlatformOrderResult orderResult) {
                Log.d("VerifyGoogleOrder onresult:" + orderResult.getResult());
                orderCallback.onResult(orderResult);
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                data.retryCount--;
                if (data.retryCount >= 0) {
                    retryOrderDelayed(context, data, 4000L, this);
                } else {
                    Log.d("VerifyGoogleOrder onFailed:" + errorNo + ",msg:" + strMsg);
                    orderCallback.onFailed(errorNo, strMsg);
                }
            }
        });
    }

    /**
     * 订单的生成
     */
    public void createOrder(Context context, DHPlatformPayInfo dalvadexPayInfo, final OrderCallback orderCallback) {
        // false selects the server parameter set rather than the request-order set.
        requestOrder(context, -1, "", dalvadexPayInfo, false, orderCallback);
    }

    /**
     * 指定渠道的订单生成
     */
    public void createOrderWithChannel(Context context, int channelId, String payurl, DHPlatformPayInfo dalvadexPayInfo, final OrderCallback orderCallback) {
        requestOrder(context, channelId, payurl, dalvadexPayInfo, false, orderCallback);
    }

    /**
     * 生成订单的具体方法
     *
     * @param channelId      渠道号
     * @param payurl         渠道的充值链接
     * @param isRequestOrder 请求订单
     */
    public void requestOrder(final Context context, int channelId, String payurl, DHPlatformPayInfo dalvadexPayInfo, final boolean isRequestOrder, final OrderCallback orderCallback) {
        // Checks run in order: init, then openPay, then the CP branch. The first two fail the
        // callback without ever showing a dialog.
        if (!isSdkInit(context)) {
            orderCallback.onFailed(-1, "init params fail");
            return;
        }

        boolean openPay = getConfigBundle(context).getBoolean("openPay", true);
        if (!openPay) {
            orderCallback.onFailed(-1, "充值系统已关闭");
            return;
        }

        // An empty payurl defaults to the order url here, while buildTransData defaults to the
        // request-order url.
        if (DHTextUtils.isEmpty(payurl)) {
            payurl = DHUrl.getOrderUrl(context);
        }

        boolean isCp = getConfigBundle(context).getBoolean("isCP", false);
        Log.e("isCp:" + isCp);
        // With isCP true the order goes to requestCpOrder with its own parameters and signing, and
        // the record, database row and retries below are skipped.
        if (isCp) {
            requestCpOrder(context, channelId, dalvadexPayInfo, true, orderCallback);
            return;
        }
        final DHLoadingDialog dialog = new DHLoadingDialog(context);
        dialog.showDialog();
        int gameId = getConfigBundle(context).getInt("dh_appId");
        int areaId = dalvadexPayInfo.getAreaId();
        String uid = dalvadexPayInfo.getUid();
        String roleId = dalvadexPayInfo.getRoleId();
        String proId = dalvadexPayInfo.getProId();
        int proNum = dalvadexPayInfo.getProNum();
        int price = dalvadexPayInfo.getPrice();
        if (channelId == -1) {
            channelId = PlatformUtils.getChannelId(context);
        }

        DHTransData data = new DHTransData();
        data.setGameid(gameId + "");
        data.setAreaid(areaId + "");
        data.setUserid(uid);
        data.setUsername(dalvadexPayInfo.getUname());
        data.setRoleid(roleId);
        data.setProid(proId + "");
        data.setProname(dalvadexPayInfo.getProName());
        data.setPronum(proNum + "");
        data.setPrice(price + "");
        data.setChannel(channelId + "");
        data.setMemo(dalvadexPayInfo.getMemo());
        data.remark = dalvadexPayInfo.getRemark();
        data.setSdkmemo(dalvadexPayInfo.getSdk_memo());
        data.currency = dalvadexPayInfo.getCurrency();
        data.setSdkClientOrder(dalvadexPayInfo.getSdkClientOrder());
        data.setPayurl(payurl);
        data.setOriPayInfo(new Gson().toJson(dalvadexPayInfo));

        // The record is stored before sending. Its id is set only for a positive row id, and
        // onResult deletes by that id; after the last failed retry the row is left in the
        // database.
        long rowId = TransDataDbHelper.getInstance(context).saveTransData(data);
        if (rowId > 0) {
            data.setId(rowId);
        }
        int serverId = getConfigBundle(context).getInt("dh_serverId");
        // Same 9999/8888 retry rule as buildTransData.
        if (serverId == 9999 || serverId == 8888) {
            data.retryCount = 3;
        }

        Log.d("add current trans, " + data);

        final DHTransData data1 = data;
        // The first send uses the caller's isRequestOrder; retries below always pass false, so
        // they use the server parameter set.
        submitTransData(context, data1, isRequestOrder, false, new OrderCallback() {
            @Override
            public void onResult(DHPlatformOrderResult orderResult) {
                // The pending row is deleted as soon as the server answers with result 1, before
                // the caller is notified.
                TransDataDbHelper.getInstance(context).deleteTransData(data1.getId());
                Log.d("del current trans, " + data1);

                dialog.dismissDialog();
                orderCallback.onResult(orderResult);

                //订单生成成功 日志上报
                DHLogger.d("530002::SDK_CLIENT_PAY_ORDER_SUCC", "401",
                        DHLogJson.Json()
                                .log(orderResult.getDh_order())
                                .data("ori_pay_info", data1.getOriPayInfo())
                                .data("sdk_client_order", data1.getSdkClientOrder())
                                .data("sdk_server_order", orderResult.getDh_order())
                                .data("cp_memo", data1.getMemo())
                                .toJson());

                DHSPUtils.getInstance(context).setString(data1.getSdkClientOrder(), orderResult.getDh_order());
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                // Each failure lowers the counter on data1; the report, toast and callback below
                // run once, after the last retry.
                data1.retryCount--;
                if (data1.retryCount >= 0) {
                    retryOrder(context, data1, false, false, this);
                } else {

                    SDKCallbackBean bean = new SDKCallbackBean();
                    bean.setErrCode("" + errorNo);
                    bean.setErrMsg(strMsg);
                    String errMsg = new Gson().toJson(bean);
                    DHLogger.e("530003::SDK_CLIENT_PAY_ORDER_FAIL", "401",
                            DHLogJson.Json()
                                    .log(errMsg)
                                    .data("ori_pay_info", data1.getOriPayInfo())
                                    .data("sdk_client_order", data1.getSdkClientOrder())
                                    .data("cp_memo", data1.getMemo())
                                    .data("error_code", errorNo + "")
                                    .data("error_msg", strMsg)
                                    .toJson());
                    // For -2 the "msg" from the JSON body is shown, or a fixed text saying payment
                    // is closed for the game when msg is empty or the body is not JSON. Other
                    // codes show msg, or failing that the connection-failed message.
                    if (errorNo == -2) {
                        try {
                            final JSONObject obj = new JSONObject(strMsg);
                            String msg = obj.optString("msg", "");
                            if (msg.length() != 0) {
                                DHUIHelper.ShowToast(context, msg);
                            } else {
                                DHUIHelper.ShowToast(context, "当前游戏已关闭充值");
                            }
                        } catch (final JSONException e) {
                            Log.e("返回数据不是json");
                            DHUIHelper.ShowToast(context, "当前游戏已关闭充值");
                        }
                    } else {
                        try {
                            final JSONObject obj = new JSONObject(strMsg);
                            String msg = obj.optString("msg", "");
                            if (msg.length() != 0) {
                                DHUIHelper.ShowToast(context, msg);
                            } else {
                                DHUIHelper.showConnectionFailed(context, strMsg);
                            }
                        } catch (final JSONException e) {
                            Log.d(e.toString());
                            Log.e("返回数据不是json:" + strMsg);
                            DHUIHelper.showConnectionFailed(context, strMsg);
                        }
                    }

                    // The dialog is dismissed only here and in onResult, so it stays visible
                    // through all retries.
                    dialog.dismissDialog();
                    orderCallback.onFailed(errorNo, strMsg);
                }
            }
        });
    }

    /**
     * 重试订单
     */
    private void retryOrder(final Context context, final DHTransData data, final boolean isRequestOrder, final boolean isShowDialog
            , final OrderCallback orderCallback) {
        // The one-second wait runs on the platform's transaction thread via executeTransThread,
        // not on the caller's thread. An interrupt during the sleep drops this retry with only a
        // log line.
        DHPlatform.getInstance().executeTransThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Log.d("retry current trans, delay: 1000ms, " + data);
                    submitTransData(context, data, isRequestOrder, isShowDialog, orderCallback);
                } catch (InterruptedException e) {
                    Log.e("interrupt upload, delay: 1000ms, " + data);
                }
            }
        });
    }

    private void retryOrderDelayed(final Context context, final DHTransData data, final long delay, final OrderCallback callback) {
        // Same as retryOrder but with a caller-chosen delay, and always with isRequestOrder false
        // and isShowDialog false.
        DHPlatform.getInstance().executeTransThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    Log.d("tryUpload, sleep: " + delay + "ms, " + data);

                    submitTransData(context, data, false, false, callback);
                } catch (InterruptedException e) {
                    Log.e("interrupt upload, delay:" + delay + "ms, " + data);
                }
            }
        });
    }

    /**
     * 请求Cp的订单
     */
    public void requestCpOrder(final Context context, int channelId, DHPlatformPayInfo dalvadexPayInfo, boolean isShowDialog, final OrderCallback orderCallback) {
        // Posts straight to the CP order url, bypassing submitTransData. No saved-login region,
        // token or platform_version is added, and there are no retries.
        int gameId = getConfigBundle(context).getInt("dh_appId");
        String proId = dalvadexPayInfo.getProId();
        int price = dalvadexPayInfo.getPrice();

        String cpOrderId = dalvadexPayInfo.getCpOrderId();

        String uid = dalvadexPayInfo.getUid();
        String roleId = dalvadexPayInfo.getRoleId();
        int areaId = dalvadexPayInfo.getAreaId();
        if (channelId == -1) {
            channelId = PlatformUtils.getChannelId(context);
        }
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("areaid", areaId + "");
        params.put("userid", uid + "");
        params.put("roleid", roleId);
        params.put("proid", proId);
        params.put("proname", dalvadexPayInfo.getProName());
        params.put("price", price + "");
        params.put("memo", dalvadexPayInfo.getMemo());
        params.put("remark", dalvadexPayInfo.getRemark());
        params.put("sdkmemo", dalvadexPayInfo.getSdk_memo() + "");
        params.put("cp_order_id", cpOrderId);
        params.put("channel", channelId + "");
        params.put("gameid", gameId + "");
        // The device's local host IP is sent as "ip".
        params.put("ip", DHDeviceUtils.getLocalHostIp());
        String sign;
        String md5key = "YOUR_SIGN_KEY";
        Log.d("s:" + gameId + "." + "areaId" + "." + uid + "." + roleId + "." + proId + "." + "proNum" + "." + price + "." + channelId);
        // sign is the MD5 of the dot-joined string logged just above, with md5key appended after
        // one more dot.
        sign = gameId + "." + "areaId" + "." + uid + "." + roleId + "." + proId + "." + "proNum" + "." + price + "." + channelId + "." + md5key;
        sign = DHSecurityUtils.getMd5(sign);
        params.put("sign", sign);
        // Currency is always sent as "CNY" here, whatever the pay info holds.
        params.put("currency", "CNY");
        params.put("region", dalvadexPayInfo.getRegion() + "");

        String payurl = DHUrl.getCPOrderUrl(context);
        // Serialized once up front so every report below carries the same snapshot.
        final String oriPayInfo = new Gson().toJson(dalvadexPayInfo);

        DHHttpUtils.post(context, payurl, params, new DHHttpCallBack<String>(context, isShowDialog) {
            @Override
            public void onSuccess(final String json) {
                super.onSuccess(json);
                Gson gson = new Gson();
                try {
                    DHPlatformOrderResult orderResult = gson.fromJson(json, DHPlatformOrderResult.class);
                    // A null parse result, as Gson gives for an empty body, is treated as result
                    // -1.
                    int result = orderResult == null ? -1 : orderResult.getResult();
                    if (orderCallback != null) {
                        // Only result 1 succeeds. Success also writes the client-to-server order
                        // mapping to shared preferences.
                        if (result == 1) {
                            orderCallback.onResult(orderResult);

                            //订单提交成功上报
                            DHLogger.d("530002::SDK_CLIENT_PAY_ORDER_SUCC", "401",
                                    DHLogJson.Json()
                                            .log(orderResult.getDh_order())
                                            .data("ori_pay_info", oriPayInfo)
                                            .data("sdk_client_order", dalvadexPayInfo.getSdkClientOrder())
                                            .data("sdk_server_order", orderResult.getDh_order())
                                            .data("cp_memo", dalvadexPayInfo.getMemo())
                                            .toJson());

                            DHSPUtils.getInstance(context).setString(dalvadexPayInfo.getSdkClientOrder(), orderResult.getDh_order());
                        } else {
                            //服务器返回数据错误上报
                            SDKCallbackBean bean = new SDKCallbackBean();
                            bean.setResult(json);
                            bean.setErrCode("" + result);
                            String errMsg = new Gson().toJson(bean);
                            DHLogger.e("530003::SDK_CLIENT_PAY_ORDER_FAIL", "401",
                                    DHLogJson.Json()
                                            .log(errMsg)
                                            .data("ori_pay_info", oriPayInfo)
                                            .data("sdk_client_order", dalvadexPayInfo.getSdkClientOrder())
                                            .data("cp_memo", dalvadexPayInfo.getMemo())
                                            .data("error_code", "" + result)
                                            .data("error_msg", json)
                                            .toJson());
                            // For -2 only a toast is shown, from msg or the fixed text. For other
                            // codes a non-empty msg is shown as a toast; otherwise onFailed
                            // receives the code and the raw body.
                            if (result == -2) {
                                try {
                                    final JSONObject obj = new JSONObject(json);
                                    String msg = obj.optString("msg", "");
                                    if (msg.length() != 0) {
                                        DHUIHelper.ShowToast(context, msg);
                                    } else {
                                        DHUIHelper.ShowToast(context, "当前游戏已关闭充值");
                                    }
                                } catch (final JSONException e) {
                                    Log.e("返回数据不是json");
                                    DHUIHelper.ShowToast(context, "当前游戏已关闭充值");
                                }
                            } else {
                                try {
                                    final JSONObject obj = new JSONObject(json);
                                    String msg = obj.optString("msg", "");
                                    if (msg.length() != 0) {
                                        DHUIHelper.ShowToast(context, msg);
                                    } else {
                                        orderCallback.onFailed(result, json);
                                    }
                                } catch (final JSONException e) {
                                    Log.e("返回数据不是json");
                                    orderCallback.onFailed(result, json);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the block lands here, including Gson syntax errors and
                    // exceptions thrown by the callback. The caller gets -1, and the report uses
                    // error code "exception".
                    new DHException().log();
                    if (orderCallback != null) {
                        orderCallback.onFailed(-1, e.getLocalizedMessage());
                    }
                    //异常上报
                    SDKCallbackBean bean = new SDKCallbackBean();
                    bean.setResult(json);
                    bean.setErrMsg(e.toString());
                    String errMsg = new Gson().toJson(bean);
                    DHLogger.e("530003::SDK_CLIENT_PAY_ORDER_FAIL", "401",
                            DHLogJson.Json()
                                    .log(errMsg)
                                    .data("ori_pay_info", oriPayInfo)
                                    .data("sdk_client_order", dalvadexPayInfo.getSdkClientOrder())
                                    .data("cp_memo", dalvadexPayInfo.getMemo())
                                    .data("error_code", "exception")
                                    .data("error_msg", json)
                                    .toJson());

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network failures pass errorNo and strMsg through unchanged and are reported with
                // that code.
                super.onFailure(t, errorNo, strMsg);
                if (orderCallback != null) {
                    orderCallback.onFailed(errorNo, strMsg);
                }
                //请求失败日志上报
                SDKCallbackBean bean = new SDKCallbackBean();
                bean.setErrCode("" + errorNo);
                bean.setErrMsg(strMsg);
                String errMsg = new Gson().toJson(bean);
                DHLogger.e("530003::SDK_CLIENT_PAY_ORDER_FAIL", "401",
                        DHLogJson.Json()
                                .log(errMsg)
                                .data("ori_pay_info", oriPayInfo)
                                .data("sdk_client_order", dalvadexPayInfo.getSdkClientOrder())
                                .data("cp_memo", dalvadexPayInfo.getMemo())
                                .data("error_code", "" + errorNo)
                                .data("error_msg", strMsg)
                                .toJson());
            }
        });
    }

    /**
     * 提交生成的充值数据
     */
    public void submitTransData(Context context, DHTransData data, boolean isRequestOrder, boolean isShowDialog, final OrderCallback orderCallback) {
        // Submit paths never pass extra parameters; postTransData accepts them for callers that
        // need more fields.
        postTransData(context, data, null, isRequestOrder, isShowDialog, orderCallback);
    }

    /**
     * 充值的接口请求
     */
    public void postTransData(Context context, DHTransData data, ConcurrentHashMap<String, String> other_params, boolean isRequestOrder, boolean isShowDialog, final OrderCallback orderCallback) {
        // Fills gaps from the last saved login: a non-empty saved region overrides data.region,
        // and userid and username are filled only when empty.
        String loginResult = PlatformUtils.getLastLoginResult(context);
        Gson gson = new Gson();
        DHPlatformLoginResult dalvadexResult = null;
        try {
            dalvadexResult = gson.fromJson(loginResult, DHPlatformLoginResult.class);
            Log.d("pay order request local logininfo  success  " + dalvadexResult.toString());
        } catch (Exception e) {
            Log.w("pay order wrrang  request local logininfo  fail  ");
        }
        if (dalvadexResult != null) {
            if (!TextUtils.isEmpty(dalvadexResult.region)) {
                data.region = Integer.parseInt(dalvadexResult.region);
            }
            if (TextUtils.isEmpty(data.getUserid())) {
                Log.d("userid 为空 , 使用最后一次登录保存的uid:" + dalvadexResult.accountid);
                data.setUserid(dalvadexResult.accountid);
            }
            if (TextUtils.isEmpty(data.getUsername())) {
                data.setUsername(dalvadexResult.account);
            }
        }

        ConcurrentHashMap<String, String> params;
        // isRequestOrder picks one of the two parameter sets DHTransData builds; the event log
        // records which one was used.
        if (isRequestOrder) {
            params = data.getRequestOrderData();
        } else {
            params = data.getServerData();
        }
        DHLogAgent.getInstance().onEvent(context, "Event_Pay", "requestorder:" + isRequestOrder, params.toString(), data.getUserid(), data.getAreaid(), data.getRoleid());
        // Extra parameters override same-named base ones, but token and platform_version are put
        // afterwards and always win.
        if (other_params != null) {
            Log.d("添加额外的请求字段");
            params.putAll(other_params);
        }
        // The token comes from the in-memory shared result, not the saved copy read above, so it
        // reflects the current login state.
        params.put("token", LoginPayManager.loginResult.token);
        params.put("platform_version", platformVersion);
        DHHttpUtils.post(context, data.getPayurl(), params, new DHHttpCallBack<String>(context, isShowDialog) {
            @Override
            public void onSuccess(final String json) {
                super.onSuccess(json);
                Log.d("getOrder result:" + json.toString());

                // An empty body only shows a toast saying the order failed; neither callback
                // method is called.
                if (TextUtils.isEmpty(json)) {
                    DHUIHelper.ShowToast(context, "下单失败");
                    return;
                }
                Gson gson = new Gson();
                try {
                    DHPlatformOrderResult orderResult = gson.fromJson(json, DHPlatformOrderResult.class);
                    int result = orderResult == null ? -1 : orderResult.getResult();
                    if (orderCallback != null) {
                        // Result 1 is success. Any other code, including -1 for a null parse, goes
                        // to onFailed with the raw body, so callers such as requestOrder can read
                        // a "msg" from it.
                        if (result == 1) {
                            orderCallback.onResult(orderResult);
                        } else {
                            orderCallback.onFailed(result, json);
                        }
                        // The server's message is shown as a toast after the callback for every
                        // code except -200.
                        if (!TextUtils.isEmpty(orderResult.getMsg()) && result != -200) {
                            DHUIHelper.ShowToast(context, orderResult.getMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Only Gson syntax errors are caught here; the caller gets -1 with the
                    // exception message.
                    new DHException(e).log();
                    if (orderCallback != null) {
                        orderCallback.onFailed(-1, e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Transport failures pass the framework's errorNo through, and the retry callers
                // lower their counter on this path as well.
                Log.d("getOrder onFailure:" + errorNo + ",msg:" + strMsg);
                if (orderCallback != null) {
                    orderCallback.onFailed(errorNo, strMsg);
                }
            }
        });
    }

    private void showErrorToast(Context context, int errorNo, String strMsg) {
        // Shows the message only when dh_eng is true and the message is non-empty; the log line is
        // written either way.
        if (getConfigBundle(context).getBoolean("dh_eng", false)) {
            if (!TextUtils.isEmpty(strMsg)) {
                DHUIHelper.ShowToast(context, strMsg);
            }
        }
        Log.e("失败code:" + errorNo + "|msg:" + strMsg);
    }

    public void getPayTypes(Context context, DHPlatformPayInfo dalvadexPayInfo, final DHHttpCallBack callback) {
        // Builds the pay-type query and hands the caller's callback straight to postOverseaPay, so
        // the caller parses the response.
        String loginResult = PlatformUtils.getLastLoginResult(context);
        Gson gson = new Gson();
        try {
            // The parsed login is only logged; userId below comes from CacheManager's "accountid",
            // not from this object.
            DHPlatformLoginResult dalvadexResult = gson.fromJson(loginResult, DHPlatformLoginResult.class);
            Log.d("pay order request local logininfo  success  " + dalvadexResult.toString());
        } catch (Exception e) {
            Log.w("pay order wrrang  request local logininfo  fail  ");
        }
        //获取支付方式请求的数据
        ConcurrentHashMap<String, String> param = new ConcurrentHashMap<String, String>();
        param.put("op", "getpaytype");
        param.put("gameId", CacheManager.getString("dh_appId"));
        param.put("channel", "" + PlatformUtils.getChannelId(context));
        param.put("userId", CacheManager.getString("accountid"));
        param.put("roleLevel", dalvadexPayInfo.getRoleLevel() + "");
        param.put("packageName", context.getPackageName());
        param.put("deviceId", DHDeviceUtils.getDeviceMD5(context));
        param.put("language", DHDeviceUtils.getLanguage());
        param.put("areaId", dalvadexPayInfo.getAreaId() + "");
        param.put("proName", dalvadexPayInfo.getProName());
        param.put("roleId", dalvadexPayInfo.getRoleId());
        param.put("proId", dalvadexPayInfo.getProId());
        param.put("gameInfo", TextUtils.isEmpty(dalvadexPayInfo.getGameInfo()) ? "" : dalvadexPayInfo.getGameInfo());
        try {
            // If the package cannot be found, the appVersion key is left out of the request.
            param.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // sdkVersion and platformId are fixed strings, not read from configuration.
        param.put("sdkVersion", "2.81");
        param.put("memo", TextUtils.isEmpty(dalvadexPayInfo.getMemo()) ? "" : dalvadexPayInfo.getMemo());
        param.put("platformId", "1");

        postOverseaPay(context, param, callback);
    }

    public void postOverseaPay(final Context context, final ConcurrentHashMap<String, String> params, final DHHttpCallBack callback) {
        // Posts the parameters as given to the oversea pay url; success and failure handling
        // belong to the callback.
        DHHttpUtils.post(context, DHUrl.getOverseaPayUrl(context), params, callback);
    }
}
