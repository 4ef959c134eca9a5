package com.dh.loginsdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dh.platform.channel.dianhun.DHDomesticJs;
import com.dh.logsdk.log.Log;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.listener.LoginListening;
import com.google.gson.Gson;

/**
 * The legacy login window: a full-screen dialog holding the login page, which reports through the
 * JS bridge "CDLAndroid" (loginResult with the login server's datum, closeWebView).
 */
public class DialogLoginHelper {
    public static final String JS_NAME = "CDLAndroid";

    private final Activity activity;
    private final LoginListening listening;
    private Dialog dialog;
    private WebView webView;
    private boolean reported;

    public DialogLoginHelper(Activity activity, LoginListening listening) {
        this.activity = activity;
        this.listening = listening;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void open(String url) {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new LoginJs(), JS_NAME);
        dialog.setContentView(webView);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                fail(-1, "login cancel");
            }
        });
        dialog.show();
        Log.d("legacy login url:" + url);
        webView.loadUrl(url);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public WebView getWebView() {
        return webView;
    }

    /** The bridge object the login page calls. */
    public LoginJs getJs() {
        return new LoginJs();
    }

    /**
     * Closes the window; unless the login already reported (or ok is true), the login counts as
     * cancelled.
     */
    public void closeDialog(boolean ok) {
        if (!ok) {
            fail(-1, "login cancel");
        }
        reported = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    void succeed(LoginReturn loginReturn) {
        if (reported) return;
        reported = true;
        DHLoginSDKHelper.isLogout = false;
        if (listening != null) listening.OnSuccess(loginReturn);
    }

    void fail(int code, String msg) {
        if (reported) return;
        reported = true;
        if (listening != null) listening.OnFailure(code, msg);
    }

    /** The login page's bridge: the dianhun page calls (DHDomesticJs) and the login's answer. */
    public class LoginJs extends DHDomesticJs {
        LoginJs() {
            super(activity, webView, null);
        }

        @JavascriptInterface
        public void loginResult(final String json) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginReturn result = null;
                    try {
                        result = new Gson().fromJson(json, LoginReturn.class);
                    } catch (Exception e) {
                        Log.e("loginResult parse failed:" + e);
                    }
                    if (result == null || result.getToken() == null || result.getToken().length() == 0) {
                        fail(-2, "login result error");
                    } else {
                        succeed(result);
                    }
                    closeDialog(true);
                }
            });
        }
    }
}
