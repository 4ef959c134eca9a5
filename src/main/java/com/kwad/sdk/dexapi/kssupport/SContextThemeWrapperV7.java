/*
 * Subclass of the v7 ContextThemeWrapper in which every constructor and override only delegates to
 * the superclass. It behaves exactly like the parent while giving this package its own concrete
 * type to create or refer to.
 */
package com.kwad.sdk.dexapi.kssupport;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.view.ContextThemeWrapper;

public class SContextThemeWrapperV7 extends ContextThemeWrapper {

    /**
     * Starts without a base context, which attachBaseContext supplies later.
     */
    public SContextThemeWrapperV7() {
        super();
    }

    /**
     * Wraps base and applies the given style resource as the theme.
     */
    public SContextThemeWrapperV7(Context base, int themeResId) {
        super(base, themeResId);
    }

    /**
     * Takes an existing Theme object in place of a resource id.
     */
    public SContextThemeWrapperV7(Context base, Resources.Theme theme) {
        super(base, theme);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }

    @Override
    public int getThemeResId() {
        return super.getThemeResId();
    }

    @Override
    public Resources.Theme getTheme() {
        return super.getTheme();
    }

    @Override
    public Object getSystemService(String name) {
        return super.getSystemService(name);
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    public AssetManager getAssets() {
        return super.getAssets();
    }
}
