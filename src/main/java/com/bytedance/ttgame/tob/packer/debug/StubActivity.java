/*
 * Supplies the plugin package name for a set of proxy activity stubs. Each public stub class asks
 * its own Robust patch hook first and then defers to its base class. The base class defers to the
 * outer defaultPluginPkgName, which in turn defers to fallbackPluginPkgName, so when nothing is
 * patched every stub reports the same name. Each class declares its own static
 * changeQuickRedirect, so a patch set on one class leaves the others on their default path.
 */
package com.bytedance.ttgame.tob.packer.debug;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.activity.GenerateProxyActivity;
import com.volcengine.zeus.activity.GenerateProxyAppCompatActivity;

public class StubActivity {
    /**
     * Robust patch hook for the two outer static methods. Every nested class hides it with its own
     * field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static String defaultPluginPkgName() {
        // A non-null PatchProxyResult means a patch supplied the answer. Its result is cast to
        // String and returned in place of the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "");
        if (result != null) {
            return (String) result.result;
        }
        return fallbackPluginPkgName();
    }

    private static String fallbackPluginPkgName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "");
        if (result != null) {
            return (String) result.result;
        }
        // With no patch, the replace turns "jaldalix.plugin.common" into "jaldalix.plugin.debug",
        // which every stub returns by default.
        return "jaldalix.plugin.common".replace("common", "debug");
    }

    /**
     * Base for the plain-activity stubs. Instance methods pass this and false to PatchProxy,
     * whereas the outer static helpers pass null and true.
     */
    static class ProxyActivity2 extends GenerateProxyActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
            if (result != null) {
                return (String) result.result;
            }
            return StubActivity.defaultPluginPkgName();
        }
    }
    /**
     * Base for the AppCompat stubs, built the same way as ProxyActivity2 but on
     * GenerateProxyAppCompatActivity.
     */
    static class ProxyAppCompatActivity extends GenerateProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
            if (result != null) {
                return (String) result.result;
            }
            return StubActivity.defaultPluginPkgName();
        }
    }

    public static class Activity extends ProxyActivity2 {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
            if (result != null) {
                return (String) result.result;
            }
            // Falls back to ProxyActivity2, so this stub returns the same name as Activity_T
            // unless one of their patch hooks is set.
            return super.getPluginPkgName();
        }
    }

    public static class Activity_T extends ProxyActivity2 {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }

    public static class AppCompat extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
            if (result != null) {
                return (String) result.result;
            }
            // Without a patch, this goes through ProxyAppCompatActivity to the same outer default
            // name the plain-activity stubs return.
            return super.getPluginPkgName();
        }
    }

    public static class AppCompat_Portrait extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }

    public static class AppCompat_T extends ProxyAppCompatActivity {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getPluginPkgName() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
            if (result != null) {
                return (String) result.result;
            }
            return super.getPluginPkgName();
        }
    }
}
