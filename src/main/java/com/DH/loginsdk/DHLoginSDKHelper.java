package com.dh.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.dh.logsdk.log.Log;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.login.DialogLoginHelper;
import com.dh.server.DHUrl;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The legacy login SDK of the dianhun channel: its settings, the login window (the login page at
 * the login host's /login/index.html), logout, and the accounts logged in on this device through
 * the desk client ("tjl"), which log in again without the page.
 */
public class DHLoginSDKHelper {
    /** True after a logout, until the next login. */
    public static boolean isLogout = false;

    private static final String SP_NAME = "dh_loginsdk";
    private static final DHLoginSDKHelper INSTANCE = new DHLoginSDKHelper();

    private LoginSDKConfig loginSDKConfig = new LoginSDKConfig();
    private DialogLoginHelper dialogLoginHelper;
    private Activity activity;
    private LoginListening listening;

    public static DHLoginSDKHelper getInstance() {
        return INSTANCE;
    }

    public LoginSDKConfig getLoginSDKConfig() {
        return loginSDKConfig;
    }

    public void setLoginConfig(Activity activity, LoginSDKConfig config) {
        this.activity = activity;
        if (config != null) loginSDKConfig = config;
    }

    public DialogLoginHelper getDialogLoginHelper() {
        return dialogLoginHelper;
    }

    /** Opens the login window; param (may be empty) goes to the page as its query "param". */
    public void OpenLogin(final Activity activity, String param, final LoginListening listening) {
        this.activity = activity;
        this.listening = new LoginListening() {
            @Override
            public void OnSuccess(LoginReturn loginReturn) {
                saveTjlAccount(activity, loginReturn);
                if (listening != null) listening.OnSuccess(loginReturn);
            }

            @Override
            public void OnFailure(int errorNo, String strMsg) {
                if (listening != null) listening.OnFailure(errorNo, strMsg);
            }
        };
        String host = DHUrl.queryUrl(activity, "loginHost", null);
        if (TextUtils.isEmpty(host)) {
            this.listening.OnFailure(-3, "login url is empty");
            return;
        }
        final String url = Uri.parse(host + "/login/index.html").buildUpon()
                .appendQueryParameter("appid", String.valueOf(loginSDKConfig.getAppId()))
                .appendQueryParameter("param", param == null ? "" : param)
                .build().toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogLoginHelper != null && dialogLoginHelper.isShowing()) {
                    dialogLoginHelper.closeDialog(false);
                }
                dialogLoginHelper = new DialogLoginHelper(activity, DHLoginSDKHelper.this.listening);
                dialogLoginHelper.open(url);
            }
        });
    }

    public void closeDialog() {
        if (dialogLoginHelper != null) {
            dialogLoginHelper.closeDialog(false);
        }
    }

    public void logout(Activity activity, LoginListening listening) {
        isLogout = true;
        if (listening != null) listening.OnSuccess(null);
    }

    /** A stable id of this device for this app (an MD5 of its Android id and package). */
    public String getUniqueValue(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((id + ":" + context.getPackageName()).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /** The phone accounts that logged in on this device, newest first. */
    public List<String> getTjlAccounts() {
        List<String> accounts = new ArrayList<String>();
        if (activity == null) return accounts;
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String list = sp.getString("tjl_accounts", "");
        for (String a : list.split(",")) {
            if (a.length() > 0) accounts.add(a);
        }
        return accounts;
    }

    /** Logs the saved account in again, without the page. */
    public void quickTjlLogin(String account) {
        if (activity == null || listening == null) return;
        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String json = sp.getString("tjl_" + account, "");
        if (json.length() == 0) {
            listening.OnFailure(-4, "no saved login for " + account);
            return;
        }
        isLogout = false;
        if (dialogLoginHelper != null) dialogLoginHelper.closeDialog(true);
        listening.OnSuccess(new Gson().fromJson(json, LoginReturn.class));
    }

    private void saveTjlAccount(Context context, LoginReturn loginReturn) {
        if (loginReturn == null || TextUtils.isEmpty(loginReturn.getAccount())) return;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        List<String> accounts = getTjlAccounts();
        accounts.remove(loginReturn.getAccount());
        accounts.add(0, loginReturn.getAccount());
        sp.edit().putString("tjl_accounts", TextUtils.join(",", accounts))
                .putString("tjl_" + loginReturn.getAccount(), new Gson().toJson(loginReturn)).apply();
        Log.d("saved login of " + loginReturn.getAccount());
    }
}
