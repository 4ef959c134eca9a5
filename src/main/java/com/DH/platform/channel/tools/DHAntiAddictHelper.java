/*
 * Drives the real-name check for the logged-in account against a remote service and reports
 * outcomes to an IDHSDKCallback. A single eagerly created instance holds the last activity,
 * callback and dialog, so later calls reuse what an earlier call stored. Requests go through
 * queryAddict and queryAccountType, both HTTP posts whose replies arrive in an AntiAddictCallback.
 * checkRealName reports under REQ_ADDICT_CHEK_REAL, while realNameAuth goes through
 * openRealNameAuthDialog and reports under REQ_ADDICT via callbackOk and callbackFail. The app id
 * comes from the framework config key dh_appId, and the account id and token come from the SDK's
 * stored login result, so a login must already have completed.
 */
package com.dh.platform.channel.tools;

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
import com.dh.platform.channel.tools.ui.AntiAddictDialog;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DHAntiAddictHelper {

    /**
     * Receives the outcome of one request: onSuccess gets the payload, and onFailed gets the raw
     * body or a composed error text.
     */
    public interface AntiAddictCallback {
        void onSuccess(String data);

        void onFailed(String data);
    }

    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static DHAntiAddictHelper mDHAntiAddictHelper = new DHAntiAddictHelper();
    /**
     * Last activity passed to checkRealName; the no-argument overload reuses it.
     */
    private Activity mActivity;
    /**
     * Last callback given to checkRealName or realNameAuth. callbackOk, callbackFail and the
     * checkRealName handlers all report to whichever callback was stored most recently, and
     * nothing is reported while it is null.
     */
    private IDHSDKCallback mCallback;

    private DHAntiAddictHelper() {
    }

    public static DHAntiAddictHelper getInstance() {
        return mDHAntiAddictHelper;
    }

    /**
     * Reports success under REQ_ADDICT with code 0; callbackFail uses the same request code with
     * code 1.
     */
    void callbackOk(String result) {
        if (mCallback != null) {
            mCallback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT, 0, result);
        }
    }

    void callbackFail(String result) {
        if (mCallback != null) {
            mCallback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT, 1, result);
        }
    }


    /**
     * Most recent real-name dialog, kept so that checkRealName can dismiss it before querying
     * again.
     */
    AntiAddictDialog dialog;

    /**
     * Query the real-name authentication state of the logged-in account
     */
    public void checkRealName() {
        // Without a stored activity, this takes the one DALVADEXHelper holds. The stored callback
        // is reused as it is, so if none was set earlier, results go nowhere.
        if (mActivity == null) {
            mActivity = DALVADEXHelper.getInstance().getActivity();
        }
        checkRealName(mActivity, mCallback);
    }

    /**
     * Query the real-name authentication state of the logged-in account
     */
    public void checkRealName(final Activity activity, final IDHSDKCallback callback) {
        // The response handlers below read this field rather than the argument. A later call that
        // replaces mCallback before this reply arrives therefore receives the reply instead.
        mCallback = callback;
        mActivity = activity;
        final int appId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId");
        DHPlatformLoginResult login = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        final String accountId = login.accountid;
        final String token = login.token;
        // Any open real-name dialog is closed before the new query is sent.
        if (dialog != null) {
            dialog.dismissDialog();
        }
        // The app id is sent as a decimal string; for example, 1001 becomes "1001". On success the
        // handler receives only the data field that queryAddict extracts.
        queryAddict(activity, "" + appId, accountId, token, new AntiAddictCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(result);

                if (mCallback != null) {
                    mCallback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT_CHEK_REAL, 0, result);
                }
            }

            @Override
            public void onFailed(String result) {
                if (mCallback != null) {
                    mCallback.onDALVADEXResult(DALVADEXConst.REQ_ADDICT_CHEK_REAL, 1, result);
                }
            }
        });
    }



    /**
     * Query whether the user is authenticated by the real name
     */
    public void queryAddict(final Activity activity, String appId, String userId, String token, final AntiAddictCallback callback) {
        // Form fields for the post: the action name plus the app id, user id and token.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap(4);
        params.put("action", "gettokenauth");
        params.put("appid", appId);
        params.put("userid", userId);
        params.put("token", token);
        DHHttpUtils.post(activity, DHUrl.queryAddictUrl(activity), params, new DHHttpCallBack<String>(activity) {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                JSONObject jObj = DHJsonUtils.fromJson(t);
                // Success needs a body that parses as JSON with result equal to 1. optInt yields 0
                // for a missing key, so a body without result fails and its raw text goes to
                // onFailed.
                if (jObj == null || jObj.optInt("result") != 1) {
                    if (callback != null) {
                        callback.onFailed(t);
                    }
                } else {
                    // Only the text of the data field is passed on, not the whole response
                    // envelope.
                    String data = jObj.optString("data");
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, final String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (callback != null) {
                    // Example: errorNo 500, message timeout and a null throwable give "
                    // Throwable-->>strMsg -->>timeout  errorno -->>500".
                    callback.onFailed(" Throwable-->>" + (t == null ? "" : t.getMessage()) + "strMsg -->>" + strMsg + "  errorno -->>" + errorNo);
                }
            }
        });
    }

    /**
     * Query the account type of the user
     */
    public void queryAccountType(final Activity activity, String userId, final AntiAddictCallback callback) {
        // Unlike queryAddict, this sends no token and passes the reply body to onSuccess unparsed,
        // so the caller checks result itself, as realNameAuth does.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap(3);
        final int appId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId");
        params.put("action", "getaccounttype");
        params.put("appid", "" + appId);
        params.put("userid", userId);
        DHHttpUtils.post(activity, DHUrl.accountTypeUrl(activity), params, new DHHttpCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The success path calls callback directly, so the caller must pass a non-null
                // callback.
                callback.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A connection-failed message is shown to the user before the failure is reported.
                DHUIHelper.showConnectionFailed(activity, strMsg);
                if (callback != null) {
                    callback.onFailed(" Throwable-->>" + (t == null ? "" : t.getMessage()) + "strMsg -->>" + strMsg + "  errorno -->>" + errorNo);
                }
            }
        });
    }

    /**
     * Query the account type and open the real-name authentication dialog for account types 1 to 3.
     */
    public void realNameAuth(final Activity activity, final IDHSDKCallback callback) {
        // Stored so that callbackOk and callbackFail, which are used throughout the dialog flow,
        // report to this callback.
        mCallback = callback;
        String userId = DHPlatform.getInstance().getSDKCfg().getLoginResult().accountid;
        queryAccountType(activity, userId, new AntiAddictCallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject jObj = DHJsonUtils.fromJson(data);
                // A response that does not parse or is not successful is reported as a failure
                // with the raw body.
                if (jObj == null || jObj.optInt("result") != 1) {
                    callbackFail(data);
                    return;
                }
                // optInt gives 0 when accountType is missing, and 0 falls to the default branch.
                int accountType = jObj.optInt("accountType");

                // Account types 1, 2 and 3 all lead to the same dialog. Any other type is
                // reported as a failure.
                switch (Integer.valueOf(accountType)) {
                    case 1:
                        //open real name authentication
                        openRealNameAuthDialog(activity);
                        break;
                    case 2:
                        openRealNameAuthDialog(activity);
                        break;
                    case 3:
                        openRealNameAuthDialog(activity);
                        break;
                    default:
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
     * pop-up window real-name authentication
     */
    private void openRealNameAuthDialog(final Activity activity) {
        // The login result is read once here, and the same object serves the later re-query and
        // the log entries.
        final int appId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId");
        final DHPlatformLoginResult login = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        queryAddict(activity, "" + appId, login.accountid, login.token, new AntiAddictCallback() {
            @Override
            public void onSuccess(String result) {
                // result is the data field already extracted by queryAddict, and it is parsed a
                // second time here.
                JSONObject jObj = DHJsonUtils.fromJson(result);
                if (jObj == null) {
                    callbackFail(result);
                    return;
                }

                // optInt returns 0 for a missing key, so data without isRealNameAuth also opens
                // the dialog. Any non-zero value is treated as already verified and reported as
                // success.
                int isRealAuth = jObj.optInt("isRealNameAuth");

                if (isRealAuth == 0) {
                    DHLogger.d("000000::SDK_CLIENT_OPEN_REAL", "401", DHLogJson.Json().base("account_id", login.accountid).log("real success").toJson());
                    // The dialog loads the URL built by getRealNameAuthUrl. It is stored in the
                    // field so that checkRealName can close it.
                    dialog = AntiAddictDialog.newInstance(getRealNameAuthUrl(activity));
                    dialog.setDALVADEXCallback(DALVADEXConst.REQ_ADDICT, new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int request, int result, final String data) {
                            // A dialog result of 0 triggers a fresh query. Its success path only
                            // checks that the returned data parses as JSON and does not read
                            // isRealNameAuth again.
                            if (result == 0) {
                                queryAddict(activity, "" + appId, login.accountid, login.token, new AntiAddictCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        if (DHJsonUtils.fromJson(data) != null) {
                                            DHLogger.d("000000::SDK_CLIENT_OPEN_REAL_SUCCESS", "401", DHLogJson.Json().base("account_id", login.accountid).log("real success").toJson());
                                            callbackOk(data);
                                        } else {
                                            DHLogger.e("000000::SDK_CLIENT_OPEN_REAL_FAIL", "401", DHLogJson.Json().base("account_id", login.accountid).log("real fail " + data).toJson());
                                            // On data that does not parse, a toast is shown to the
                                            // user before the failure is reported.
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
                                // Any non-zero result from the dialog is passed straight on as a
                                // failure, carrying the dialog's data.
                                callbackFail(data);
                                DHLogger.e("000000::SDK_CLIENT_OPEN_REAL_FAIL", "401", DHLogJson.Json().base("account_id", login.accountid).log("real fail " + data).toJson());
                            }
                        }
                    });

                    dialog.showDialog(activity, "AntiAddictDialog");
                } else {
                    callbackOk(result);
                }
            }

            @Override
            public void onFailed(String result) {
                callbackFail(result);
            }
        });
    }

    /**
     * Builds the page address from the config app id and the stored login's account id, account
     * name, login type and token, each as a plain query parameter.
     */
    private String getRealNameAuthUrl(Activity activity) {
        int appId = DHFramework.getInstance().getConf(activity).DATA.getInt("dh_appId");
        DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().getLoginResult();
        String accountid = result.accountid;
        String account = result.account;
        String token = result.token;
        String logintype = result.logintype;
        StringBuilder builder = new StringBuilder();
        // The rd value is already percent-encoded, so its slashes and query characters stay inside
        // that one parameter. trim strips leading and trailing whitespace from the result.
        builder.append(DHUrl.antiAddictUrl(activity))
                .append("?appid=" + appId)
                .append("&userid=" + accountid)
                .append("&username=" + account)
                .append("&logintype=" + logintype)
                .append("&token=" + token)
                .append("&rd=%2fusercenter%2fidcard.aspx%3ftype%3dgameverify");
        return builder.toString().trim();
    }
}
