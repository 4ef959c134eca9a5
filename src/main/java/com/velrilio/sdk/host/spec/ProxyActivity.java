/*
 * Hosts a plugin activity inside a real framework activity. onCreate reads the plugin name and
 * target class from the launching intent, loads that class from the plugin's class loader,
 * attaches it to this proxy and runs its onCreate. After binding, most overrides forward to the
 * plugin activity; before binding or after destruction they fall back to the framework. The
 * matching super* methods give a path to Activity's own behavior without going through that
 * forwarding. Two flags make the framework's onCreate and onConfigurationChanged run once whether
 * or not the plugin side asks for them, and superOnDestroy releases the wrapped contexts and
 * unbinds.
 */
package com.velrilio.sdk.host.spec;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.ReflectionUtil;
import com.velrilio.sdk.host.Athena;
import com.velrilio.sdk.host.IPlugin;
import com.velrilio.sdk.host.PluginManager;
import com.velrilio.sdk.host.internal.IProxyActivity;
import com.velrilio.sdk.release.ContextWrapperProvider;
import com.velrilio.sdk.release.ApkPlugin;
import com.velrilio.sdk.release.PluginHostContext;
import com.velrilio.sdk.release.PluginViewInflater;

/**
 * Abstract, so the framework starts concrete subclasses of it.
 */
public abstract class ProxyActivity extends Activity implements IProxyActivity {

    // 标识super方法是否调用
    private boolean onCreateCalled = false;
    /**
     * Reset to false at the start of each onConfigurationChanged and set by
     * superOnConfigurationChanged, so it spans one configuration change only; onCreateCalled, by
     * contrast, is never reset.
     */
    private boolean onConfigurationChangedCalled = false;

    private IPlugin plugin;//插件对象
    private PluginActivity realActivity;//插件Activity对象
    private String targetPath;//插件启动的类名

    /**
     * The framework base context captured during binding, kept so releasePluginContext can hand it
     * back to the provider.
     */
    private Context pluginWrapOriginContext;
    /**
     * The base context wrapped with the plugin's resources, or null when the provider returns
     * none; superGetBaseContext prefers it, and the plugin activity is attached to it when
     * present.
     */
    private Context pluginWrapContext;

    /**
     * Resolves the plugin and target class from the intent, applies the plugin activity's theme,
     * builds a resource-wrapped context, instantiates the plugin activity and runs its onCreate.
     * Returns false on any failed check or thrown Throwable, which makes onCreate finish the
     * proxy; returns true only after the plugin's onCreate returned normally.
     */
    private boolean bindPlugin(Intent intent, Bundle savedInstanceState) {
        // Binding needs Athena to be initialized first; otherwise nothing of the plugin is
        // touched.
        if (!Athena.getInstance().initialized.get()) {
            LogFactory.getLogger().e("Athena", () -> "ProxyActivity:bindPlugin; athena not initialized; proxy activity finish");
            return false;
        }

        if (intent == null) {
            LogFactory.getLogger().e("Athena", () -> "ProxyActivity:bindPlugin; intent is null; proxy activity finish");
            return false;
        }

        // The extra "target" names the activity class inside the plugin, and "plugin" names the
        // plugin to look up; a missing or empty target fails below just like an unknown plugin.
        this.targetPath = intent.getStringExtra("target");
        String pluginName = intent.getStringExtra("plugin");
        this.plugin = PluginManager.Holder.getInstance().getPlugin(pluginName);
        if (this.plugin == null || TextUtils.isEmpty(this.targetPath)) {
            LogFactory.getLogger().e("Athena", () -> "ProxyActivity:bindPlugin; athena not find plugin " + pluginName + "; finish");
            return false;
        }
        // Only type 0 plugins are handled here. The cast to ApkPlugin below relies on this check.
        if (this.plugin.getType() != 0) {
            LogFactory.getLogger().e("Athena", () -> "ProxyActivity:bindPlugin; athena find wrong plugin " + this.plugin + "; finish");
            return false;
        }

        // The target class must have an ActivityInfo in the plugin; its theme is used both for the
        // framework activity and for the wrapped context.
        ActivityInfo activityInfo = ((ApkPlugin) this.plugin).getActivityInfo(this.targetPath);
        if (activityInfo == null) {
            LogFactory.getLogger().e("Athena", () -> "ProxyActivity:bindPlugin; athena not find activity " + targetPath + "; finish");
            return false;
        }

        try {
            //宿主activity的主题不是半透明、而且插件activity设置了主题
            if (!intent.getBooleanExtra("translucent", false) && activityInfo.theme != 0) {
                PluginViewInflater.resetActivityTheme((Activity) this);
                superSetTheme(activityInfo.theme);
            }

            // 为宿主Context添加插件资源
            this.pluginWrapOriginContext = super.getBaseContext();
            // super.getBaseContext() just above reads the framework base context directly,
            // skipping the override; the provider then wraps it under this plugin's name.
            this.pluginWrapContext = ContextWrapperProvider.Holder.getInstance().wrapContext(this.pluginWrapOriginContext, this.plugin.getName());
            // The wrapper gets the plugin activity's theme regardless of the translucent flag
            // checked above.
            if (this.pluginWrapContext != null) {
                this.pluginWrapContext.setTheme(activityInfo.theme);
            }

            //加载activity
            PluginActivity activity = (PluginActivity) this.plugin.getClassLoader().loadClass(targetPath).newInstance();

            //关联所有
            ReflectionUtil.setFieldValue(activity, "mApplication", getApplication());
            // Assigned before attach and onCreate, so from this point on every forwarding override
            // routes to the plugin activity, including calls made while it is still being created.
            this.realActivity = activity;
            this.realActivity.attach(this);
            // The plugin activity's base context is the resource-wrapped one when available.
            Context base = this.pluginWrapContext;
            if (base == null) {
                // realActivity is already set here, so this getBaseContext() goes through the
                // override to realActivity rather than straight to the framework.
                base = getBaseContext();
            }
            this.realActivity.attachBaseContext(base);
            //调用生命周期的回调
            this.realActivity.onCreate(savedInstanceState);
            // Success means the plugin's onCreate returned without throwing.
            return true;
        } catch (Throwable e) {
            // Any Throwable lands here: class loading, the cast to PluginActivity, instantiation,
            // setting mApplication, wrapping or the plugin's own onCreate. If it happened after
            // realActivity was assigned, the field stays set, so the finish() that onCreate then
            // calls is forwarded to the plugin activity. The stack trace prints only in debug
            // mode; the error line is always logged.
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
            LogFactory.getLogger().e("Athena", () -> "ProxyActivity:bindPlugin; athena startActivity error: " + e.getMessage());
            return false;
        }
    }

    /**
     * First releases the wrapped context itself when it is a PluginHostContext, then, under the
     * plugin's name, asks the provider to release the contexts for the origin base context, this
     * proxy and the plugin activity. Called from superOnDestroy before the fields are cleared, so
     * the bound values are passed; without a plugin only the first step runs.
     */
    private void releasePluginContext() {
        if (this.pluginWrapContext instanceof PluginHostContext) {
            ((PluginHostContext) this.pluginWrapContext).release();
        }

        IPlugin aPlugin = this.plugin;
        if (aPlugin == null) {
            return;
        }

        String name = aPlugin.getName();
        ContextWrapperProvider provider = ContextWrapperProvider.Holder.getInstance();
        provider.releaseContext(this.pluginWrapOriginContext, name);
        provider.releaseContext(this, name);
        provider.releaseContext(this.realActivity, name);
    }

    @Override
    public IPlugin getPlugin() {
        return plugin;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Like every forwarding override below, this routes to the plugin activity once bindPlugin has
     * assigned it. It falls back to the framework before binding, after a failure that never
     * reached the assignment, and after superOnDestroy clears the field.
     */
    @Override
    public void closeContextMenu() {
        if (this.realActivity != null) {
            this.realActivity.closeContextMenu();
        } else {
            super.closeContextMenu();
        }
    }

    @Override
    public void closeOptionsMenu() {
        if (this.realActivity != null) {
            this.realActivity.closeOptionsMenu();
        } else {
            super.closeOptionsMenu();
        }
    }

    /**
     * Key events go to the plugin activity's dispatchKeyEvent when bound; the framework dispatch
     * is reachable through superDispatchKeyEvent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (this.realActivity != null) {
            return this.realActivity.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        if (this.realActivity != null) {
            return this.realActivity.findViewById(id);
        } else {
            return super.findViewById(id);
        }
    }

    /**
     * Also the path taken when onCreate fails to bind; with realActivity still null, that reaches
     * Activity.finish directly.
     */
    @Override
    public void finish() {
        if (this.realActivity != null) {
            this.realActivity.finish();
        } else {
            super.finish();
        }
    }

    @Override
    public void finishActivity(int requestCode) {
        if (this.realActivity != null) {
            this.realActivity.finishActivity(requestCode);
        } else {
            super.finishActivity(requestCode);
        }
    }

    @Override
    public ActionBar getActionBar() {
        if (this.realActivity != null) {
            return this.realActivity.getActionBar();
        } else {
            return super.getActionBar();
        }
    }

    @Override
    public Context getApplicationContext() {
        if (this.realActivity != null) {
            return this.realActivity.getApplicationContext();
        } else {
            return super.getApplicationContext();
        }
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        if (this.realActivity != null) {
            return this.realActivity.getApplicationInfo();
        } else {
            return super.getApplicationInfo();
        }
    }

    @Override
    public AssetManager getAssets() {
        if (this.realActivity != null) {
            return this.realActivity.getAssets();
        } else {
            return super.getAssets();
        }
    }

    /**
     * Once bound, this returns the plugin activity's base context, not the framework one;
     * bindPlugin calls super.getBaseContext() directly to capture the origin context.
     */
    @Override
    public Context getBaseContext() {
        if (this.realActivity != null) {
            return this.realActivity.getBaseContext();
        } else {
            return super.getBaseContext();
        }
    }

    @Override
    public ComponentName getComponentName() {
        if (this.realActivity != null) {
            return this.realActivity.getComponentName();
        } else {
            return super.getComponentName();
        }
    }

    @Override
    public FragmentManager getFragmentManager() {
        if (this.realActivity != null) {
            return this.realActivity.getFragmentManager();
        } else {
            return super.getFragmentManager();
        }
    }

    /**
     * After binding, the intent comes from the plugin activity; superGetIntent still returns the
     * framework's launch intent.
     */
    @Override
    public Intent getIntent() {
        if (this.realActivity != null) {
            return this.realActivity.getIntent();
        } else {
            return super.getIntent();
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (this.realActivity != null) {
            return this.realActivity.getLayoutInflater();
        } else {
            return super.getLayoutInflater();
        }
    }

    /**
     * Forwarded once bound; superGetResource supplies the plugin's own Resources for the bound
     * case.
     */
    @Override
    public Resources getResources() {
        if (this.realActivity != null) {
            return this.realActivity.getResources();
        } else {
            return super.getResources();
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        if (this.realActivity != null) {
            return this.realActivity.getSharedPreferences(name, mode);
        } else {
            return super.getSharedPreferences(name, mode);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        if (this.realActivity != null) {
            return this.realActivity.getTheme();
        } else {
            return super.getTheme();
        }
    }

    @Override
    public Window getWindow() {
        if (this.realActivity != null) {
            return this.realActivity.getWindow();
        } else {
            return super.getWindow();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        if (this.realActivity != null) {
            return this.realActivity.getWindowManager();
        } else {
            return super.getWindowManager();
        }
    }

    @Override
    public boolean hasWindowFocus() {
        if (this.realActivity != null) {
            return this.realActivity.hasWindowFocus();
        } else {
            return super.hasWindowFocus();
        }
    }

    @Override
    public boolean isDestroyed() {
        if (this.realActivity != null) {
            return this.realActivity.isDestroyed();
        } else {
            return super.isDestroyed();
        }
    }

    @Override
    public boolean isFinishing() {
        if (this.realActivity != null) {
            return this.realActivity.isFinishing();
        } else {
            return super.isFinishing();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.realActivity != null) {
            this.realActivity.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.realActivity != null) {
            this.realActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the flag, lets the plugin activity handle the change, then calls the framework in
     * finally if nothing has done so yet. Example: the plugin calls superOnConfigurationChanged,
     * the flag becomes true and finally skips; the plugin doesn't call it or throws, the flag
     * stays false and finally calls it. Either way the framework method runs once per change, as
     * Activity requires of overrides.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        onConfigurationChangedCalled = false;
        try {
            if (this.realActivity != null) {
                this.realActivity.onConfigurationChanged(newConfig);
            }
        } finally {
            if (!onConfigurationChangedCalled) {
                superOnConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Binds first, then makes sure Activity.onCreate has run. If the plugin's onCreate already
     * called superOnCreate, the flag is set and finally skips; otherwise finally calls it, even
     * when binding threw. finish() on a false result therefore comes only after the framework
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean success = false;
        try {
            // realActivity is still null here, so getIntent() returns the framework's launch
            // intent.
            success = bindPlugin(getIntent(), savedInstanceState);
        } finally {
            if (!onCreateCalled) {
                superOnCreate(savedInstanceState);
            }
        }

        if (!success) {
            finish();
        }
    }

    /**
     * When bound, the framework's onDestroy is not called here; it and the context release run
     * only through superOnDestroy.
     */
    @Override
    public void onDestroy() {
        if (this.realActivity != null) {
            this.realActivity.onDestroy();
        } else {
            super.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.realActivity != null) {
            return this.realActivity.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (this.realActivity != null) {
            this.realActivity.onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Like the other lifecycle callbacks here, the framework method is called directly only before
     * binding or after unbinding; while bound, this file reaches it only through the matching
     * super* method.
     */
    @Override
    public void onPause() {
        if (this.realActivity != null) {
            this.realActivity.onPause();
        } else {
            super.onPause();
        }
    }

    @Override
    public void onRestart() {
        if (this.realActivity != null) {
            this.realActivity.onRestart();
        } else {
            super.onRestart();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (this.realActivity != null) {
            this.realActivity.onRestoreInstanceState(savedInstanceState);
        } else {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        if (this.realActivity != null) {
            this.realActivity.onResume();
        } else {
            super.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.realActivity != null) {
            this.realActivity.onSaveInstanceState(outState);
        } else {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        if (this.realActivity != null) {
            this.realActivity.onStart();
        } else {
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        if (this.realActivity != null) {
            this.realActivity.onStop();
        } else {
            super.onStop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.realActivity != null) {
            return this.realActivity.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.realActivity != null) {
            this.realActivity.onWindowFocusChanged(hasFocus);
        } else {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void recreate() {
        if (this.realActivity != null) {
            this.realActivity.recreate();
        } else {
            super.recreate();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (this.realActivity != null) {
            this.realActivity.setContentView(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (this.realActivity != null) {
            this.realActivity.setContentView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (this.realActivity != null) {
            this.realActivity.setContentView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }

    /**
     * Forwarded when bound; bindPlugin's own theme change goes through superSetTheme and happens
     * before realActivity is set.
     */
    @Override
    public void setTheme(int resid) {
        if (this.realActivity != null) {
            this.realActivity.setTheme(resid);
        } else {
            super.setTheme(resid);
        }
    }

    @Override
    public void setTheme(Resources.Theme resid) {
        if (this.realActivity != null) {
            this.realActivity.setTheme(resid);
        } else {
            super.setTheme(resid);
        }
    }

    /**
     * Launches from the plugin activity when bound; the plain framework launch stays available
     * through superStartActivity.
     */
    @Override
    public void startActivity(Intent intent) {
        if (this.realActivity != null) {
            this.realActivity.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (this.realActivity != null) {
            this.realActivity.startActivity(intent, options);
        } else {
            super.startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (this.realActivity != null) {
            this.realActivity.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (this.realActivity != null) {
            this.realActivity.startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * The super* methods below call Activity's own implementation directly, so calling one never
     * forwards back to realActivity; a few substitute plugin data, as noted on them.
     */
    @Override
    public void superCloseContextMenu() {
        super.closeContextMenu();
    }

    @Override
    public void superCloseOptionsMenu() {
        super.closeOptionsMenu();
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Same body as superDispatchKeyEvent: both call the framework dispatchKeyEvent.
     */
    @Override
    public boolean superDispatchKeyEvent0(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T extends View> T superFindViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void superFinish() {
        super.finish();
    }

    @Override
    public void superFinishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    public ActionBar superGetActionBar() {
        return super.getActionBar();
    }

    @Override
    public Context superGetApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public ApplicationInfo superGetApplicationInfo() {
        return super.getApplicationInfo();
    }

    /**
     * Returns the plugin's AssetManager only while a plugin activity is bound and the plugin is
     * type 0, the case in which the ApkPlugin cast holds; otherwise returns the framework's
     * assets.
     */
    @Override
    public AssetManager superGetAssets() {
        if (this.realActivity != null && this.plugin != null && this.plugin.getType() == 0) {
            return ((ApkPlugin) this.plugin).getAssetManager();
        }

        return super.getAssets();
    }

    /**
     * Prefers the resource-wrapped context from binding. Before binding, when the provider
     * returned null, or after superOnDestroy clears it, this is the framework base context.
     */
    @Override
    public Context superGetBaseContext() {
        return this.pluginWrapContext != null ? this.pluginWrapContext : super.getBaseContext();
    }

    @Override
    public ComponentName superGetComponentName() {
        return super.getComponentName();
    }

    @Override
    public FragmentManager superGetFragmentManager() {
        return super.getFragmentManager();
    }

    @Override
    public Intent superGetIntent() {
        return super.getIntent();
    }

    @Override
    public LayoutInflater superGetLayoutInflater() {
        return super.getLayoutInflater();
    }

    /**
     * Same rule as superGetAssets, returning the plugin's Resources.
     */
    @Override
    public Resources superGetResource() {
        if (this.realActivity != null && this.plugin != null && this.plugin.getType() == 0) {
            return ((ApkPlugin) this.plugin).getResources();
        }

        return super.getResources();
    }

    @Override
    public SharedPreferences superGetSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(name, mode);
    }

    @Override
    public Resources.Theme superGetTheme() {
        return super.getTheme();
    }

    @Override
    public Window superGetWindow() {
        return super.getWindow();
    }

    @Override
    public WindowManager superGetWindowManager() {
        return super.getWindowManager();
    }

    @Override
    public boolean superHasWindowFocus() {
        return super.hasWindowFocus();
    }

    @Override
    public boolean superIsDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public boolean superIsFinishing() {
        return super.isFinishing();
    }

    @Override
    public void superOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs at most once per configuration change: the first call sets the flag and runs the
     * framework method, and later calls return at once until onConfigurationChanged clears the
     * flag.
     */
    @Override
    public void superOnConfigurationChanged(Configuration newConfig) {
        if (onConfigurationChangedCalled) return;
        onConfigurationChangedCalled = true;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The first call runs Activity.onCreate, and any later call on this instance returns, since
     * onCreateCalled is never cleared; onCreate relies on this to fall back to it safely in its
     * finally block.
     */
    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        if (onCreateCalled) return;
        onCreateCalled = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs the framework onDestroy first, then releases contexts while the wrapped contexts and
     * realActivity are still set, then clears them so later calls fall back to the framework.
     * plugin itself is not cleared, so getPlugin still returns it.
     */
    @Override
    public void superOnDestroy() {
        super.onDestroy();
        // Activity销毁需要释放Context
        releasePluginContext();
        this.pluginWrapOriginContext = null;
        this.pluginWrapContext = null;
        this.realActivity = null;
    }

    @Override
    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        // Home is reported as handled without reaching the framework. Back goes to the framework,
        // so it is tracked and onBackPressed fires on key up.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void superOnNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void superOnPause() {
        super.onPause();
    }

    @Override
    public void superOnRestart() {
        super.onRestart();
    }

    @Override
    public void superOnRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void superOnResume() {
        super.onResume();
    }

    @Override
    public void superOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void superOnStart() {
        super.onStart();
    }

    @Override
    public void superOnStop() {
        super.onStop();
    }

    @Override
    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void superOnWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void superRecreate() {
        super.recreate();
    }

    @Override
    public void superSetContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void superSetContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void superSetContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    /**
     * Used by bindPlugin to put the plugin activity's theme on the framework activity.
     */
    @Override
    public void superSetTheme(int resid) {
        super.setTheme(resid);
    }

    /**
     * Activity.setTheme(Resources.Theme) exists only from Android Q, so on older versions this
     * call does nothing.
     */
    @Override
    public void superSetTheme(Resources.Theme resid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setTheme(resid);
        }
    }

    /**
     * Like the other super start methods, passes the intent to the framework as given, with no
     * plugin routing added here.
     */
    @Override
    public void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void superStartActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public void superStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void superStartActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

}
