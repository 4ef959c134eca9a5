/*
 * Abstract base for translucent, dialog-like Activities that host BaseFragment screens in one
 * container. onCreate locks the orientation from the framework config's isLandScape, inflates the
 * shared layout, makes the system bars transparent, wires the back and close buttons, and shows or
 * hides the logo from dh_nologo. addFragment and replaceFragment show the back button when they
 * push onto the back stack, and the back button hides itself when it pops the last entry. On a
 * configuration change that really changes orientation, changeView resizes the window from the
 * fractions a subclass writes into WindowScale.
 */
package com.dalvadex.common.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dh.framework.DHFramework;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.ScreenUtil;
import com.dalvadex.common.utils.DHResourceUtils;

public abstract class BaseTransparentActivity extends BaseActivity {
    protected FragmentManager mFragmentManager;
    /**
     * -1 matches no Configuration orientation, so the first onConfigurationChanged always reaches
     * changeView.
     */
    private int mOrientation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this precedes the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //设置横竖屏和无logo配置
        Bundle data = DHFramework.getInstance().getConf(this).DATA;
        boolean isLandScape = data.getBoolean("isLandScape",true);
        Log.d("setRequestedOrientation : " + (!isLandScape?ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
        // The sensor variants let the device flip between the two portrait or two landscape
        // directions without leaving the configured one.
        setRequestedOrientation(!isLandScape?ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setFinishOnTouchOutside(false);
        setContentView(DHResourceUtils.getLayout("dalvadex_activity_transparent", this));
        // Translucent bar flags need API 19; transparent bar colors need API 21, so each is
        // guarded separately.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//底部导航栏透明
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        // Must be set before initView and any fragment helper, since the click handlers and
        // transactions use it.
        mFragmentManager = getSupportFragmentManager();
        initView();


        // Defaults to true, so the logo stays hidden unless the config sets dh_nologo to false.
        boolean isNoLogo = data.getBoolean("dh_nologo",true);
        if(!isNoLogo){
            showLogo();
        }else {
            hideLogo();
        }
    }

    private void initView() {
        findViewById(DHResourceUtils.getId("dalvadex_back_img_button", this)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With one entry left the button hides before popping, since the stack will then
                // be empty; with none it only hides.
                if (mFragmentManager.getBackStackEntryCount() == 0) {
                    hideBackButton();
                } else {
                    if (mFragmentManager.getBackStackEntryCount() == 1) {
                        hideBackButton();
                    }
                    mFragmentManager.popBackStack();
                }
            }
        });
        findViewById(DHResourceUtils.getId("dalvadex_iv_close", this)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the close event and hands off to onFinish(true), which does nothing here
                // unless a subclass overrides it.
                DHLogger.d("430033::SDK_CLIENT_LOGIN_CLICK_CLOSE_BTN", "401", DHLogJson.Json()
                        .log("登录界面主动点击关闭按钮").toJson());
                onFinish(true);
            }
        });
    }

    public void hideBackButton() {
        findViewById(DHResourceUtils.getId("dalvadex_back_img_button", this)).setVisibility(View.INVISIBLE);
    }

    public void showBackButton() {
        findViewById(DHResourceUtils.getId("dalvadex_back_img_button", this)).setVisibility(View.VISIBLE);
    }

    public void hideLogo() {
        findViewById(DHResourceUtils.getId("dalvadex_logo", this)).setVisibility(View.INVISIBLE);
    }

    public void showLogo() {
        findViewById(DHResourceUtils.getId("dalvadex_logo", this)).setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("onConfigurationChanged");
        // Orientation handling runs before the superclass call.
        onChangeOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    public void changeView(int orientation) {
        // A fresh WindowScale per call starts from the defaults, so the subclass only overwrites
        // what it needs.
        WindowScale mWindowScale = new WindowScale();
        getFloatWindowScale(mWindowScale);

        Log.d("orientation:" + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            // Both branches center the window; they differ only in the scale pair and the extra
            // true argument to ScreenUtil.setSize.
            getWindow().setGravity(Gravity.CENTER);
            ScreenUtil.setSize(this, mWindowScale.portraitWidthScale, mWindowScale.portraitHeightScale);
        } else { //横屏
            getWindow().setGravity(Gravity.CENTER);
            Log.d("w:" + mWindowScale.landscapeWidthScale);
            Log.d("h:" + mWindowScale.landscapeHeightScale);
            ScreenUtil.setSize(this, mWindowScale.landscapeWidthScale, mWindowScale.landscapeHeightScale, true);
        }
    }

    private void onChangeOrientation(int orientation) {
        Log.d("onChangeOrientation : " + orientation);
        if (mOrientation != orientation) {
            mOrientation = orientation;
            changeView(orientation);
        }
    }

    protected void addFragment(BaseFragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            showBackButton();
        }
        Log.i("----> addFragment:" + fragment.getClass().getSimpleName());
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(DHResourceUtils.getId("dalvadex_fragment_container", this), fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        // Plain commit throws IllegalStateException if called after the Activity has saved its
        // state.
        transaction.commit();
    }

    protected void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            showBackButton();
        } else {
            hideBackButton();
            // Back-stack entries are named by fragment class name, so this pops everything down to
            // and including the PhoneLoginFragment entry; with no such entry nothing is popped.
            mFragmentManager.popBackStackImmediate("com.dalvadex.login.ui.phone.PhoneLoginFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Log.i("----> replaceFragment:" + fragment.getClass().getSimpleName());
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(DHResourceUtils.getId("dalvadex_fragment_container", this), fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // With an empty stack the default back behavior applies; otherwise only the top fragment
        // is popped.
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            mFragmentManager.popBackStack();
        }
    }

    /**
     * Called on every orientation change with a fresh WindowScale whose fields the subclass
     * overwrites.
     */
    public abstract void getFloatWindowScale(WindowScale mWindowScale);

    protected void onFinish(boolean forceFinish) {
    }

    public static class WindowScale {
        /**
         * Defaults passed to ScreenUtil.setSize when the subclass leaves a field unchanged.
         */
        public float portraitWidthScale = 0.484375F;
        public float portraitHeightScale = 0.9166667F;
        public float landscapeWidthScale = 0.8611111F;
        public float landscapeHeightScale = 0.515625F;
    }
}
