/*
 * Supplies activity classes built on the zeus proxy activities, each reporting a plugin package
 * name taken from BuildConfig.PLUGIN_PKG_NAME. Two package-private bases, one over
 * GenerateProxyActivity and one over GenerateProxyAppCompatActivity, return that constant
 * directly. Four public subclasses, two per base, first call the Robust PatchProxy with their own
 * static redirect field and string key. A non-null result supplies the name; otherwise the call
 * falls back to the base's constant.
 */
package com.bytedance.ttgame.tob.packer.common;

import com.volcengine.zeus.activity.GenerateProxyActivity;
import com.volcengine.zeus.activity.GenerateProxyAppCompatActivity;

public class StubActivity {
    /**
     * Base for the plain-activity pair; PLUGIN_PKG_NAME is a compile-time String constant, so Java
     * inlines it here and a new value in BuildConfig takes effect only after this class is
     * recompiled.
     */
    static class ProxyActivity2 extends GenerateProxyActivity {
        public static com.meituan.robust.ChangeQuickRedirect patchRedirect;
        @Override
        public String getPluginPkgName() {
            return com.bytedance.ttgame.tob.packer.common.BuildConfig.PLUGIN_PKG_NAME;
        }
    }

    public static class Activity extends ProxyActivity2 {
        /**
         * Static, so one value serves every instance of this class; it is the only redirect handed
         * to PatchProxy below, so the base's own patchRedirect plays no part in this call.
         */
        public static com.meituan.robust.ChangeQuickRedirect patchRedirect2;
        @Override
        public String getPluginPkgName() {
            com.meituan.robust.PatchProxyResult patchProxyResult = com.meituan.robust.PatchProxy.proxy(new Object[]{}, this,patchRedirect2,false, "af13c93efafe516c8a562f465325e4ce");
            // On null the method falls through to the base; a non-null result must hold a String
            // or null, or the cast throws ClassCastException.
            if (patchProxyResult != null) {
                return (String)patchProxyResult.result;
            }
            return super.getPluginPkgName();
        }
    }

	public static class Activity_T  extends ProxyActivity2 {
		public static com.meituan.robust.ChangeQuickRedirect patchRedirect3;
		@Override
		public String getPluginPkgName() {
			com.meituan.robust.PatchProxyResult patchProxyResult = com.meituan.robust.PatchProxy.proxy(new Object[]{}, this,patchRedirect3,false, "6e603d5ce57002293603eb361efbdaa7");
			if (patchProxyResult != null) {
				return (String)patchProxyResult.result;
			}
			return super.getPluginPkgName();
		}
	}
    /**
     * Same role as ProxyActivity2 for the AppCompat-based pair, returning the same inlined
     * constant.
     */
    static class AppCompatProxyActivity extends GenerateProxyAppCompatActivity {
        public static com.meituan.robust.ChangeQuickRedirect patchRedirect;
        @Override
        public String getPluginPkgName() {
            return com.bytedance.ttgame.tob.packer.common.BuildConfig.PLUGIN_PKG_NAME;
        }
    }
    public static class AppCompat extends AppCompatProxyActivity {
        public static com.meituan.robust.ChangeQuickRedirect patchRedirect4;
        @Override
        public String getPluginPkgName() {
            com.meituan.robust.PatchProxyResult patchProxyResult = com.meituan.robust.PatchProxy.proxy(new Object[]{}, this,patchRedirect4,false, "1bb5811eeb899ea75d43e329a49901db");
            if (patchProxyResult != null) {
                return (String)patchProxyResult.result;
            }
            return super.getPluginPkgName();
        }
    }
    public static class AppCompat_T extends AppCompatProxyActivity {
        public static com.meituan.robust.ChangeQuickRedirect patchRedirect5;
        @Override
        public String getPluginPkgName() {
            com.meituan.robust.PatchProxyResult patchProxyResult = com.meituan.robust.PatchProxy.proxy(new Object[]{}, this,patchRedirect5,false, "2c590c1bdbb5653eb27686c683975855");
            if (patchProxyResult != null) {
                return (String)patchProxyResult.result;
            }
            return super.getPluginPkgName();
        }
    }
}
