/*
 * Hosts the phone, history and quick login flows and the account-link flow in one transparent
 * activity, and passes their results to listeners handed in by static starter methods. login,
 * quickLogin and link write the listener and mode flags into static fields, then start the
 * activity. onCreate reads those flags to pick the first fragment. Fragments call back through
 * CallBackListener to add or replace fragments, resize the window or close. The LoginListener and
 * LinkListener methods pass each call on to the stored listener if it is set. Because this state
 * is static, it outlives any single instance, and each start call overwrites what the previous one
 * left.
 */
package com.dalvadex.login.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.AccountBean;
import com.dh.platform.utils.PlatformUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.base.BaseTransparentActivity;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.ui.quick.QuickLoginFragment;

import java.util.ArrayList;

public class PhoneLoginActivity extends BaseTransparentActivity implements CallBackListener, LinkListener, LoginListener {

    /**
     * Each starter call replaces these static values; the running instance always sees the most
     * recent call.
     */
    private static LinkListener linkListener;
    private static LoginListener loginListener;
    /**
     * Set by link and cleared in onFinish. onFinish also uses it to choose which listener receives
     * a cancel.
     */
    private static boolean isLink = false;
    private static boolean isHistoryLogin = false;
    private static boolean isQuickLogin = false;
    private static ArrayList<AccountBean> bandChanel = null;

    private static String accoutid = "";
    private static String token = "";
    /**
     * Chooses which scale set getFloatWindowScale writes; fragments change it through
     * onChangeView.
     */
    private int viewSize = 1;

    /**
     * Writes width and height fractions for both orientations. Values other than 1 or 2 leave
     * windowScale as it was passed in.
     */
    public void getFloatWindowScale(WindowScale windowScale) {

        if (viewSize == 1) {
            Log.d("use viewSize 1");

            windowScale.landscapeWidthScale = 0.515625f;
            windowScale.landscapeHeightScale = 0.8611111f;

            windowScale.portraitWidthScale = 0.9166667f;
            windowScale.portraitHeightScale = 0.484375f;
        } else if (viewSize == 2) {
            Log.d("use viewSize 2");

            windowScale.landscapeWidthScale = 0.515625f;
            windowScale.landscapeHeightScale = 0.39814815f;

            windowScale.portraitWidthScale = 0.9166667f;
            windowScale.portraitHeightScale = 0.22395833f;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context, start
     * this activity.
     */
    public static void login(Context context, boolean isHistoryLogin, LoginListener loginListener) {
        PhoneLoginActivity.loginListener = loginListener;
        PhoneLoginActivity.isHistoryLogin = isHistoryLogin;
        isQuickLogin = false;
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void quickLogin(Context context, LoginListener loginListener) {
        PhoneLoginActivity.loginListener = loginListener;
        // Clearing isHistoryLogin makes onCreate choose QuickLoginFragment even if a previous
        // login call set history mode.
        isQuickLogin = true;
        isHistoryLogin = false;
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts without FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an Activity.
     */
    public static void link(Context context, String accoutid, String token,
                            ArrayList<AccountBean> bandChanel,
                            LinkListener linkListener) {
        PhoneLoginActivity.linkListener = linkListener;
        isLink = true;
        isQuickLogin = false;
        isHistoryLogin = false;
        PhoneLoginActivity.accoutid = accoutid;
        PhoneLoginActivity.token = token;
        PhoneLoginActivity.bandChanel = bandChanel;
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // History mode wins over quick mode, and everything else becomes phone login. For example,
        // link clears both flags, so the else branch builds PhoneLoginFragment(true, accoutid,
        // token).
        if (isHistoryLogin) {
            addFragment(HistoricalAccountFragment.newInstance(), false);
        } else if (isQuickLogin) {
            addFragment(QuickLoginFragment.newInstance(), false);
        } else {
            addFragment(PhoneLoginFragment.newInstance(isLink, accoutid, token), false);
        }
        hideBackButton();

        // On API 33 and above, a system back gesture closes the activity as a cancel through
        // onFinish(true).
        if (Build.VERSION.SDK_INT >= 33) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    onFinish(true);
                }
            });
        }

    }

    @Override
    public void onFinish(boolean isCancel) {
        Log.d("onFinish");
        if (null != loginListener && isCancel && !isLink) {
            loginListener.onLoginCancel();
        }
        if (null != linkListener && isCancel && isLink) {
            linkListener.onCancel();
        }
        isLink = false;

        finish();
    }


    /**
     * This one-argument variant always puts the fragment on the back stack.
     */
    public void onAddFragment(BaseFragment fragment) {
        addFragment(fragment, true);
    }

    public void onReplaceFragment(BaseFragment fragment) {
    }

    @Override
    public void onAddFragment(BaseFragment fragment, boolean isBackStack) {
        addFragment(fragment, isBackStack);
    }

    @Override
    public void onBackPress() {
        Log.d("PhoneLoginActivity onBackPress");
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Log.d("PhoneLoginActivity onBackPressed");
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment, boolean isAddbackStack) {
        replaceFragment(fragment, isAddbackStack);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IDHPlatformUnion qqPlatformLogin = PlatformUtils.getChannelPlatform("qq");
        if (null != qqPlatformLogin) {
            qqPlatformLogin.onActivityResult(this, requestCode, resultCode, data);
        }

    }

    @Override
    public void onLoginSuccess(String loginData) {
        Log.d("PhoneLoginActivity call onLoginSuccess");
        if (null != loginListener) {
            loginListener.onLoginSuccess(loginData);
        }
    }

    @Override
    public void onLoginFail(String loginData) {
        Log.d("PhoneLoginActivity call onLoginFail");
        if (null != loginListener) {
            loginListener.onLoginFail(loginData);
        }
    }

    @Override
    public void onLoginCancel() {
        Log.d("call onLoginCancel");
        if (null != loginListener) {
            loginListener.onLoginCancel();
        }
    }

    @Override
    public void onLogoutSuccess() {
        Log.d("call onLogoutSuccess");
        if (null != loginListener) {
            loginListener.onLogoutSuccess();
        }
    }

    @Override
    public void onSuccess(String loginData) {
        if (null != linkListener) {
            linkListener.onSuccess(loginData);
        }
    }

    @Override
    public void onFail(String loginData) {
        if (null != linkListener) {
            linkListener.onFail(loginData);
        }
    }

    @Override
    public void onCancel() {
        if (null != linkListener) {
            linkListener.onCancel();
        }
    }

    @Override
    public void onChangeView(int viewSize) {
        Log.d("onChangeView");
        this.viewSize = viewSize;
        changeView(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onConfigurationChanged");
    }
}
