/*
 * Filters SDK results by API type before they reach the caller's callback, passing everything
 * through unchanged except login results that carry age and real-name data. For those, it parses
 * the login JSON and reads the indulge block from userinfo. Depending on its flags, it either
 * passes the result on, asks the plugin to run real-name authentication, or logs out and logs in
 * again. When mandatory authentication or a re-login succeeds, intercepor calls itself with the
 * new data, so the checks repeat until a result passes or a step fails. Failures reach the
 * callback with result code 1.
 */
package com.dh.platform.channel.tools.intercept;

import android.app.Activity;
import android.content.Context;

import com.dh.api.base.DHBaseInterface;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIntercept implements DHBaseInterface {
    /**
     * Preconditions: context must be an Activity whenever an authentication or re-login step runs,
     * since it is cast for those calls, and plugin must be null or an IDHPlatformUnion.
     */
    @Override
    public void intercepor(final Context context,final Object plugin, final String apiType,final IDHSDKCallback callback, final int requestCode, final int resultCode, final String result) {
        Log.d("LoginIntercept " + apiType + " " + requestCode + " " + resultCode + " " + result);
        // Result code 1 is also the failure code this method emits, so results already marked with
        // it are forwarded without inspection.
        if (1 == resultCode) {
            if (callback != null)
                callback.onDALVADEXResult(requestCode, resultCode, result);
            return;
        }

        switch (apiType) {
            case "logout":
                // 退出时不拦截
                if (callback != null)
                    callback.onDALVADEXResult(requestCode, resultCode, result);
                break;
            case "login": {
                try {
                    JSONObject json = new JSONObject(result);
                    // A login result without userinfo is forwarded as it came.
                    if (!json.has("userinfo")) {
                        if (callback != null)
                            callback.onDALVADEXResult(requestCode, resultCode, result);
                        return;
                    }
                    // fails with JSONException when logintype is missing
                    json.get("logintype");
                    String info = "";
                    JSONObject userinfo = null;
                    // userinfo may arrive as a JSON string or as a nested object
                    try {
                        info = json.getString("userinfo");
                    } catch (JSONException e) {
                        userinfo = json.getJSONObject("userinfo");
                    }
                    // userinfo is still null only when getString succeeded, so the string form is
                    // parsed here; text that is not valid JSON throws and ends in the outer catch.
                    if (userinfo == null)
                        userinfo = new JSONObject(info);
                    if (!userinfo.has("indulge")) {
                        if (callback != null)
                            callback.onDALVADEXResult(requestCode, resultCode, result);
                        return;
                    }
                    JSONObject indulge = userinfo.getJSONObject("indulge");
                    // Each getInt and getString below throws if its key is missing or not
                    // convertible, even where the value is unused, so all seven fields are
                    // required.
                    int realNameAuthLevel = indulge.getInt("realNameAuthLevel");
                    indulge.getInt("indulgeLevel");
                    int indulges = indulge.getInt("indulge");
                    int isRealNameAuth = indulge.getInt("isRealNameAuth");
                    indulge.getInt("isAdult");
                    indulge.getInt("age");
                    String sdkInfo = indulge.getString("sdkInfo");
                    final IDHPlatformUnion mPlatformUnion = (IDHPlatformUnion) plugin;
                    // Example: isRealNameAuth 0 with realNameAuthLevel 2 takes the mandatory
                    // authentication branch, while isRealNameAuth 1 with indulge 1 skips to the
                    // re-login branch below.
                    if (isRealNameAuth == 0) {
                        if (realNameAuthLevel == 0) {
                            if (callback != null)
                                callback.onDALVADEXResult(requestCode, resultCode, result);
                            return;
                        }
                        if (realNameAuthLevel == 1) {
                            // Without a platform plugin, level 1 lets the login through unchanged.
                            if (mPlatformUnion == null) {
                                if (callback != null)
                                    callback.onDALVADEXResult(requestCode, resultCode, result);
                                return;
                            }
                            // the original login result is passed on whatever the authentication outcome
                            mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
                                @Override
                                public void onDALVADEXResult(int reqCode, int resCode, String data) {
                                    if (callback != null)
                                        callback.onDALVADEXResult(requestCode, resultCode, result);
                                }
                            });
                            return;
                        }
                        if (realNameAuthLevel == 2) {
                            if (mPlatformUnion == null) {
                                // Without a platform plugin, level 2 fails the login and uses
                                // sdkInfo as the message.
                                if (callback != null)
                                    callback.onDALVADEXResult(requestCode, 1, "" + sdkInfo);
                                return;
                            }
                            // authentication is required; check the new result again on success
                            mPlatformUnion.realNameAuth((Activity) context, new IDHSDKCallback() {
                                @Override
                                public void onDALVADEXResult(int reqCode, int resCode, String data) {
                                    Log.d(reqCode + "," + resCode + "," + data);
                                    // resCode 0 counts as success; the original requestCode and
                                    // resultCode are kept for the recheck.
                                    if (resCode == 0) {
                                        LoginIntercept.this.intercepor(context, plugin, apiType, callback,
                                                requestCode, resultCode, data);
                                    } else {
                                        // Any other code shows data as a toast and ends the login
                                        // with code 1.
                                        DHUIHelper.ShowToast(context, data);
                                        if (callback != null)
                                            callback.onDALVADEXResult(requestCode, 1, data);
                                    }
                                }
                            });
                        }
                        return;
                    }
                    // Reached only when isRealNameAuth is non-zero; indulge 0 forwards the result.
                    if (indulges == 0) {
                        if (callback != null)
                            callback.onDALVADEXResult(requestCode, resultCode, result);
                        return;
                    }
                    if (indulges == 1) {
                        if (mPlatformUnion == null) {
                            if (callback != null)
                                callback.onDALVADEXResult(requestCode, 1, "" + sdkInfo);
                            return;
                        }
                        // log out, log in again and check the new result
                        mPlatformUnion.logout((Activity) context, new IDHSDKCallback() {
                            @Override
                            public void onDALVADEXResult(int logoutCode, int logoutStatus, String logoutData) {
                                // The logout outcome is ignored, so login starts whatever logout
                                // reported.
                                mPlatformUnion.login((Activity) context, new IDHSDKCallback() {
                                    @Override
                                    public void onDALVADEXResult(int reqCode, int resCode, String data) {
                                        // On success the new login data is checked again under the
                                        // original request and result codes.
                                        if (resCode == 0) {
                                            LoginIntercept.this.intercepor(context, plugin, apiType, callback,
                                                    requestCode, resultCode, data);
                                        } else if (callback != null) {
                                            callback.onDALVADEXResult(requestCode, 1, data);
                                        }
                                    }
                                });
                            }
                        });
                        return;
                    }
                    // Indulge values other than 0 and 1 also forward the result unchanged.
                    if (callback != null)
                        callback.onDALVADEXResult(requestCode, resultCode, result);
                } catch (JSONException e) {
                    // Any missing or mistyped field in the parsing above ends here and is reported
                    // as code 1 with the exception text.
                    if (callback != null)
                        callback.onDALVADEXResult(requestCode, 1, "fail " + e.toString());
                }
                break;
            }
            default: {
                // Every apiType other than login and logout is passed through.
                if (callback != null)
                    callback.onDALVADEXResult(requestCode, resultCode, result);
                break;
            }
        }
    }
}
