package com.velrilio.sdk.host.internal;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The host activity's own (super) methods, which a plugin activity calls through its proxy.
 */
public interface IProxyActivity {
    com.velrilio.sdk.host.IPlugin getPlugin();

    void superCloseContextMenu();

    void superCloseOptionsMenu();

    boolean superDispatchKeyEvent(KeyEvent event);

    boolean superDispatchKeyEvent0(KeyEvent event);

    <T extends View> T superFindViewById(int id);

    void superFinish();

    void superFinishActivity(int requestCode);

    ActionBar superGetActionBar();

    Context superGetApplicationContext();

    ApplicationInfo superGetApplicationInfo();

    AssetManager superGetAssets();

    Context superGetBaseContext();

    ComponentName superGetComponentName();

    FragmentManager superGetFragmentManager();

    Intent superGetIntent();

    LayoutInflater superGetLayoutInflater();

    Resources superGetResource();

    SharedPreferences superGetSharedPreferences(String name, int mode);

    Resources.Theme superGetTheme();

    Window superGetWindow();

    WindowManager superGetWindowManager();

    boolean superHasWindowFocus();

    boolean superIsDestroyed();

    boolean superIsFinishing();

    void superOnActivityResult(int requestCode, int resultCode, Intent data);

    void superOnBackPressed();

    void superOnConfigurationChanged(Configuration newConfig);

    void superOnCreate(Bundle savedInstanceState);

    void superOnDestroy();

    boolean superOnKeyDown(int keyCode, KeyEvent event);

    void superOnNewIntent(Intent intent);

    void superOnPause();

    void superOnRestart();

    void superOnRestoreInstanceState(Bundle savedInstanceState);

    void superOnResume();

    void superOnSaveInstanceState(Bundle outState);

    void superOnStart();

    void superOnStop();

    boolean superOnTouchEvent(MotionEvent event);

    void superOnWindowFocusChanged(boolean hasFocus);

    void superRecreate();

    void superSetContentView(int layoutResID);

    void superSetContentView(View view);

    void superSetContentView(View view, ViewGroup.LayoutParams params);

    void superSetTheme(int resid);

    void superSetTheme(Resources.Theme resid);

    void superStartActivity(Intent intent);

    void superStartActivity(Intent intent, Bundle options);

    void superStartActivityForResult(Intent intent, int requestCode);

    void superStartActivityForResult(Intent intent, int requestCode, Bundle options);
}
