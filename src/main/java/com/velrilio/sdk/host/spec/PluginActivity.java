package com.velrilio.sdk.host.spec;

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
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velrilio.sdk.host.internal.IPluginActivity;
import com.velrilio.sdk.host.internal.IProxyActivity;

/**
 * An activity of a plugin. It has no window of its own: the host's stub activity (a
 * ProxyActivity) shows it and hands it its lifecycle; by default each call goes back to the host
 * activity's own method.
 */
public class PluginActivity extends ContextThemeWrapper implements IPluginActivity {
    public IProxyActivity proxy;
    public Resources.Theme proxyTheme;

    public void attach(IProxyActivity proxy) {
        this.proxy = proxy;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void setProxyTheme(Resources.Theme theme) {
        this.proxyTheme = theme;
    }

    @Override
    public void setProxyTheme(int resId) {
        super.setTheme(resId);
    }

    public void onCreate(Bundle savedInstanceState) {
        proxy.superOnCreate(savedInstanceState);
    }

    public void onStart() {
        proxy.superOnStart();
    }

    public void onRestart() {
        proxy.superOnRestart();
    }

    public void onResume() {
        proxy.superOnResume();
    }

    public void onPause() {
        proxy.superOnPause();
    }

    public void onStop() {
        proxy.superOnStop();
    }

    public void onDestroy() {
        proxy.superOnDestroy();
    }

    public void onNewIntent(Intent intent) {
        proxy.superOnNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        proxy.superOnSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        proxy.superOnRestoreInstanceState(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        proxy.superOnActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        proxy.superOnBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        proxy.superOnConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        proxy.superOnWindowFocusChanged(hasFocus);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return proxy.superOnKeyDown(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return proxy.superOnTouchEvent(event);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return proxy.superDispatchKeyEvent(event);
    }

    public void setContentView(int layoutResID) {
        proxy.superSetContentView(layoutResID);
    }

    public void setContentView(View view) {
        proxy.superSetContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        proxy.superSetContentView(view, params);
    }

    public <T extends View> T findViewById(int id) {
        return proxy.superFindViewById(id);
    }

    public void finish() {
        proxy.superFinish();
    }

    public void finishActivity(int requestCode) {
        proxy.superFinishActivity(requestCode);
    }

    public void recreate() {
        proxy.superRecreate();
    }

    public void closeContextMenu() {
        proxy.superCloseContextMenu();
    }

    public void closeOptionsMenu() {
        proxy.superCloseOptionsMenu();
    }

    public boolean isFinishing() {
        return proxy.superIsFinishing();
    }

    public boolean isDestroyed() {
        return proxy.superIsDestroyed();
    }

    public boolean hasWindowFocus() {
        return proxy.superHasWindowFocus();
    }

    public Intent getIntent() {
        return proxy.superGetIntent();
    }

    public Window getWindow() {
        return proxy.superGetWindow();
    }

    public WindowManager getWindowManager() {
        return proxy.superGetWindowManager();
    }

    public ActionBar getActionBar() {
        return proxy.superGetActionBar();
    }

    public FragmentManager getFragmentManager() {
        return proxy.superGetFragmentManager();
    }

    public ComponentName getComponentName() {
        return proxy.superGetComponentName();
    }

    public LayoutInflater getLayoutInflater() {
        return proxy.superGetLayoutInflater();
    }

    @Override
    public Context getApplicationContext() {
        return proxy.superGetApplicationContext();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return proxy.superGetApplicationInfo();
    }

    @Override
    public AssetManager getAssets() {
        return proxy.superGetAssets();
    }

    @Override
    public Resources getResources() {
        return proxy.superGetResource();
    }

    @Override
    public Context getBaseContext() {
        return proxy.superGetBaseContext();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return proxy.superGetSharedPreferences(name, mode);
    }

    @Override
    public Resources.Theme getTheme() {
        return proxyTheme != null ? proxyTheme : proxy.superGetTheme();
    }

    @Override
    public void setTheme(int resid) {
        proxy.superSetTheme(resid);
    }

    public void setTheme(Resources.Theme theme) {
        proxy.superSetTheme(theme);
    }

    @Override
    public void startActivity(Intent intent) {
        proxy.superStartActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        proxy.superStartActivity(intent, options);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        proxy.superStartActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        proxy.superStartActivityForResult(intent, requestCode, options);
    }
}
