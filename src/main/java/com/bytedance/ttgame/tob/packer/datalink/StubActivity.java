/*
 * Provides concrete activity classes whose getPluginPkgName tells the GenerateProxyActivity and
 * GenerateProxyAppCompatActivity bases which plugin package to use. Two package-private bases
 * return PluginConfig.PLUGIN_PKG_NAME directly. Each public subclass first offers the call to its
 * own Robust redirect through PatchProxy and returns the patched string if a result comes back.
 * Otherwise it falls through to its base. The subclasses differ only in base class, name and hash
 * string.
 */
package com.bytedance.ttgame.tob.packer.datalink;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.activity.GenerateProxyActivity;
import com.volcengine.zeus.activity.GenerateProxyAppCompatActivity;

/**
 * Stub activities whose proxies resolve to the datalink plugin package.
 */
public class StubActivity {


    /**
     * activity -> ProxyActivity
     */
    static class ProxyActivity2 extends GenerateProxyActivity {
        /**
         * A static field belongs to the class that declares it, so each subclass below needs its
         * own redirect. This one is null until something assigns it.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            // This is the base answer that every subclass returns when its patch hook yields no
            // result.
            return PluginConfig.PLUGIN_PKG_NAME;
        }
    }

    /**
     * Plain-activity stub. Its override only adds a patch check in front of the base value.
     */
    public static class Activity extends ProxyActivity2 {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            // The hash string identifies this method to the patch framework, and every override
            // here passes a different one.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "c36ad9e12b304d1ff72fdfd41f2251cc");
            if (result != null) {
                // The patched result is cast to String, so a patch that returns another type would
                // throw ClassCastException here.
                return (String) result.result;
            }
            // Without a patch this returns PluginConfig.PLUGIN_PKG_NAME through ProxyActivity2.
            return super.getPluginPkgName();
        }
    }

    /**
     * Follows the same pattern as Activity, with its own redirect field and hash.
     */
    public static class Activity_T extends ProxyActivity2{
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "de1366a7c197a04e3225dc9afd2fb0ea");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }


    /**
     * AppCompatActivity -> ProxyAppCompatActivity
     */
    static class ProxyAppCompatActivity extends GenerateProxyAppCompatActivity {
        /**
         * Kept separate from ProxyActivity2's redirect because static fields are not shared
         * between the two classes.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            // Returns the same package name as ProxyActivity2, so both stub families resolve to
            // one plugin.
            return PluginConfig.PLUGIN_PKG_NAME;
        }
    }

    /**
     * AppCompat counterpart of Activity. The patch hook is checked before the base value.
     */
    public static class AppCompat extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "62565a1b95a8fdf23b33ff4ad811cb3a");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Same pattern as AppCompat, with a distinct hash.
     */
    public static class AppCompat_T extends ProxyAppCompatActivity{
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "c990b90c4387a174d65cfb25f9d9141e");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Same pattern, with its own redirect and hash. Nothing in this class sets a launch mode.
     */
    public static class AppCompat_T_SingleInstanceActivity extends ProxyAppCompatActivity{
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "942b8d62b0980ec88a796e8129225102");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Same pattern, with its own redirect and hash.
     */
    public static class AppCompat_T_SingleTaskActivity extends ProxyAppCompatActivity{
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "a6a8956597e89969f2dced1dabe735e2");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }

    /**
     * Same pattern, with its own redirect and hash.
     */
    public static class AppCompat_T_SingleTopActivity extends ProxyAppCompatActivity{
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "117b94b0fc64075ab0aa146526f3d7ca");
            if (result != null) {
                return (String) result.result;
            }
            // Falls back to ProxyAppCompatActivity, which returns PluginConfig.PLUGIN_PKG_NAME.
            return super.getPluginPkgName();
        }
    }


}
