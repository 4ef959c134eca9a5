/*
 * Runs the real-name (anti-addiction) checks for the logged-in account through one shared
 * instance, which keeps the last activity, callback and dialog. realNameAuth asks the server for
 * the account type, links an account first for type 3, then calls openRealNameAuthDialog. That
 * method queries the verification status, shows a web dialog only when the account is unverified,
 * and after the dialog queries again before reporting REQ_ADDICT. checkRealName only queries the
 * status and reports it as REQ_ADDICT_CHEK_REAL. Result codes are 0 for success and 1 for failure.
 */
package com.dh.platform.channel.dianhun;

import android.app.Activity;

import com.dh.DALVADEXConst;
import com.dh.DALVADEXHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.channel.dianhun.ui.AntiAddictDialog;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 实名认证
 */
public class DHAntiAddictHelper {

    /**
     * Created eagerly, so every caller shares the same activity, callback and dialog fields.
     */
    private static DHAntiAddictHelper mDHAntiAddictHelper = new DHAntiAddictHelper();
    /**
     * The last real-name dialog shown. checkRealName dismisses it before a new query, and
     * openRealNameAuthDialog replaces it each time it shows one.
     */
    AntiAddictDialog dialog;
    private Activity mActivity;
    /**
     * Set by checkRealName(activity, callback) and by realNameAuth, so results go to whichever
     * caller set it last. While it is null, results are dropped.
     */
    private IDHSDKCallback mCallback;

    private DHAntiAddictHelper() {
    }

    public static DHAntiAddictHelper getInstance() {
        return mDHAntiAddictHelper;
    }

    void callbackOk(final String result) {
        if (mCallback != null)
            mCallback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT, 0, result);
    }

    void callbackFail(final String result) {
        if (mCallback != null)
            mCallback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT, 1, result);
    }

    /**
     * 实名认证- 默认
     */
    public void checkRealName() {
        // Falls back to DALVADEXHelper's activity only when none is stored yet. It reuses the
        // stored callback, so with no earlier call the result goes nowhere.
        if (mActivity == null)
            mActivity = DALVADEXHelper.getInstance().getActivity();

        checkRealName(mActivity, mCallback);
    }

    /**
     * 实名地址查询
     *
     * @param activity
     */
    public void checkRealName(final Activity activity, final IDHSDKCallback callback) {
        mCallback = callback;
        mActivity = activity;
        // Needs a current login result, because its accountid and token are read here.
        final int appId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId");
        final DHPlatformLoginResult login = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        // Closes any dialog left open by an earlier flow before starting a new query.
        if (dialog != null) {
            dialog.dismissDialog();
        }

        queryAddict(activity, appId + "", login.accountid, login.token, new AntiAddictCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(result);
                if (mCallback != null)
                    mCallback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT_CHEK_REAL, 0, result);
            }

            @Override
            public void onFailed(String result) {
                if (mCallback != null)
                    mCallback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT_CHEK_REAL, 1, result);
            }
        });
    }

    public void queryAddict(final Activity activity, String appid, final String userid, final String token,
                            final AntiAddictCallback callback) {
        // ConcurrentHashMap rejects null values, so appid, userid and token must be non-null or
        // put throws NullPointerException.
        ConcurrentHashMap<String, String> mParams = new ConcurrentHashMap<String, String>(4);

        mParams.put("action", "gettokenauth");// 执行的动作
        mParams.put("appid", appid);    // 对应于appid
        mParams.put("userid", userid);  // 对应于sdk的uid
        mParams.put("token", token);   // 对应于gettoken的token

        DHHttpUtils.post(activity, DHUrl.queryAddictUrl(activity), mParams, new DHHttpCallBack<String>(activity) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JSONObject jObj = DHJsonUtils.fromJson(t);
                // Success needs a parseable body whose "result" equals 1. For example,
                // {"result":1,"data":"X"} passes "X" on. Both {"result":0} and a non-JSON body
                // pass the whole raw body to onFailed.
                if (jObj != null && jObj.optInt("result") == 1) {
                    String data = jObj.optString("data");
                    if (callback != null)
                        callback.onSuccess(data);

                } else {
                    if (callback != null)
                        callback.onFailed(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure text joins the throwable message (empty if there is no throwable),
                // strMsg and errorNo.
                if (callback != null)
                    callback.onFailed(" Throwable-->>" +
                            (t == null ? "" : t.getMessage())
                            + "strMsg -->>" + strMsg + "  errorno -->>" + errorNo);
            }
        });
    }

    public void queryAccountType(final Activity activity, final String userid,
                                 final AntiAddictCallback callback) {


        // Unlike queryAddict, this takes the appid from config itself and needs no token.
        ConcurrentHashMap<String, String> mParams = new ConcurrentHashMap<String, String>(3);

        int appId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId");
        mParams.put("action", "getaccounttype");// 执行的动作
        mParams.put("appid", appId + "");        // 对应于appid
        mParams.put("userid", userid);           // 对应于sdk的uid


        DHHttpUtils.post(activity, DHUrl.accountTypeUrl(activity), mParams, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The raw body is forwarded unparsed, and the caller checks "result" itself.
                callback.onSuccess(t);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure first shows the connection-failed message, then reports the
                // failure.
                DHUIHelper.showConnectionFailed(activity, strMsg);
                if (callback != null)
                    callback.onFailed(" Throwable-->>" +
                            (t == null ? "" : t.getMessage())
                            + "strMsg -->>" + strMsg + "  errorno -->>" + errorNo);
            }
        });
    }

    /**
     * 实名认证
     *
     * @param activity
     * @param callback
     */
    public void realNameAuth(final Activity activity, final IDHSDKCallback callback) {
        // The final outcome of this flow is reported through callbackOk or callbackFail as
        // REQ_ADDICT.
        mCallback = callback;
        String userId = DHPlatform.getInstance().getSDKCfg().getLoginResult().accountid;
        queryAccountType(activity, userId, new AntiAddictCallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject jObj = DHJsonUtils.fromJson(data);
                if (jObj != null && jObj.optInt("result") == 1) {
                    int accountType = jObj.optInt("accountType");
                    // Types 1 and 2 go straight to the real-name dialog. Type 3 must link an
                    // account first. Any other type, or a result other than 1, is reported as a
                    // failure.
                    switch (Integer.valueOf(accountType)) {
                        case 1:
                            openRealNameAuthDialog(activity);
                            break;
                        case 2:
                            openRealNameAuthDialog(activity);
                            break;
                        case 3:
                            DHUIHelper.ShowToast(activity, "您需要先绑定账号");
                            // Links a "dianhun" account before real-name verification can go on.
                            DHPlatform2dianhun.getInstance().link(activity, "dianhun", new IDHSDKCallback() {
                                @Override
                                public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                                    // The dialog opens only when linking reports REQ_LINK
                                    // with code 0. Every other outcome is reported as a failure.
                                    if (requestCode == DALVADEXConst.REQ_LINK && resultCode == 0)
                                        openRealNameAuthDialog(activity);
                                    else
                                        callbackFail(resultData);
                                }
                            });
                            break;
                        default:
                            callbackFail(data);
                            break;
                    }
                } else {
                    callbackFail(data);
                }
            }

            @Override
            public void onFailed(String data) {
                callbackFail(data);
            }
        });
    }

    /**
     * Here result is the "data" field that queryAddict extracted, parsed as its own JSON. optInt
     * gives 0 for a missing key, so {"isRealNameAuth":0} and a missing key both open the dialog,
     * while {"isRealNameAuth":1} reports success at once with the raw data. Data that does not
     * parse is reported as a failure.
     */
    private void openRealNameAuthDialog(final Activity activity) {
        final int appId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId");
        final DHPlatformLoginResult login = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        queryAddict(activity, appId + "", login.accountid, login.token, new AntiAddictCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jObj = DHJsonUtils.fromJson(result);
                if (jObj != null) {
                    int isRealAuth = jObj.optInt("isRealNameAuth");
                    if (isRealAuth == 0) {

                        DHLogger.d("000000::SDK_CLIENT_OPEN_REAL", "401", DHLogJson.Json().base("account_id", login.accountid).log("real success").toJson());

                        // Kept in the field so that a later checkRealName can dismiss it.
                        dialog = AntiAddictDialog.newInstance(getRealNameAuthUrl(activity));
                        dialog.setDALVADEXCallback(DALVADEXConst.REQ_ADDICT, new IDHSDKCallback() {

                            @Override
                            public void onDALVADEXResult(int requestCode, int result, String data) {
                                // When the dialog reports 0, the status is queried again. That
                                // query reports success whenever its data parses as JSON and does
                                // not read isRealNameAuth. Any other dialog result is a failure.
                                if (result == 0) {

                                    queryAddict(activity, appId + "", login.accountid, login.token, new AntiAddictCallback() {
                                        @Override
                                        public void onSuccess(String data) {
                                            JSONObject jObj = DHJsonUtils.fromJson(data);
                                            if (jObj != null) {
                                                DHLogger.d("000000::SDK_CLIENT_OPEN_REAL_SUCCESS", "401", DHLogJson.Json().base("account_id", login.accountid).log("real success").toJson());
                                                callbackOk(data);

                                            } else {
                                                DHLogger.e("000000::SDK_CLIENT_OPEN_REAL_FAIL", "401", DHLogJson.Json().base("account_id", login.accountid).log("real fail " + data).toJson());
                                                DHUIHelper.ShowToast(activity, "实名认证查询验证失败, 请重试");
                                                callbackFail(data);
                                            }
                                        }

                                        @Override
                                        public void onFailed(String data) {
                                            DHLogger.e("000000::SDK_CLIENT_OPEN_REAL_FAIL", "401", DHLogJson.Json().base("account_id", login.accountid).log("real fail " + data).toJson());
                                            callbackFail(data);
                                        }
                                    });
                                } else {
                                    // The failure is reported to the caller before it is logged.
                                    callbackFail(data);
                                    DHLogger.e("000000::SDK_CLIENT_OPEN_REAL_FAIL", "401", DHLogJson.Json().base("account_id", login.accountid).log("real fail " + data).toJson());
                                }
                            }
                        });
                        dialog.showDialog(activity, "AntiAddictDialog");

                    } else {
                        callbackOk(result);
                    }

                } else {
                    callbackFail(result);
                }
            }

            @Override
            public void onFailed(String result) {
                callbackFail(result);
            }
        });
    }

    /**
     * Appends login values to the anti-addiction address as query parameters, without URL-encoding
     * them. With appid 5 and userid a, the text gets ?appid=5&userid=a&username=…, followed by the
     * token and a fixed rd value that is already percent-encoded. The final trim removes
     * surrounding whitespace.
     */
    private String getRealNameAuthUrl(Activity activity) {
        int appId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId");
        DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        String accountid = result.accountid;
        String account = result.account;
        String token = result.token;
        String logintype = result.logintype;
        StringBuilder builder = new StringBuilder();
        builder.append(DHUrl.antiAddictUrl(activity))
                .append("?appid=" + appId)
                .append("&userid=" + accountid)
                .append("&username=" + account)
                .append("&logintype=" + logintype)
                .append("&token=" + token)
                .append("&rd=%2fusercenter%2fidcard.aspx%3ftype%3dgameverify");

        return builder.toString().trim();
    }

    /**
     * queryAddict passes only the response's "data" field to onSuccess, while queryAccountType
     * passes the raw body. Both pass descriptive failure text to onFailed.
     */
    public interface AntiAddictCallback {
        void onSuccess(String data);

        void onFailed(String data);
    }
}
