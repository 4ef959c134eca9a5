/*
 * Static entry point for the host game. onCreate, called from Application.onCreate, prepares the
 * GBCommonApi service once per process. init and start refuse to run until that has happened and
 * report code -2 to their callback instead. The remaining forwarding methods look the same service
 * up through ServiceManager on each call, without that guard, while isNoDexProcess and
 * getOpenExtraInfo answer locally. The static isExecuteOnCreate flag is the only shared state. All
 * methods except setUserId and getOpenExtraInfo first offer the call to the PatchProxy hook, and a
 * non-null result replaces the body.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.StartConfig;
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GBCommonSDK {

    /**
     * Process-name suffix that isNoDexProcess matches with endsWith: a process named "app:nodex"
     * matches, while "app" does not.
     */
    private static final String NODEX_PROCESS_SUFFIX = ":nodex";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only after prepare has returned, so a prepare that throws leaves it false and lets a
     * later onCreate try again; init and start read it to enforce call order.
     */
    private static boolean isExecuteOnCreate = false;

    /**
     * 应在Application onCreate中执行
     */
    public static void onCreate(Context context) {
        // Static methods pass null as the receiver and true as the static flag to PatchProxy.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "69648f9c819862cdbea94cabae26d0b5")
                != null) {
            return;
        }
        // Secondary processes return here and never prepare the service, so init and start in
        // those processes report -2.
        if (!ProcessUtils.isInMainProcess(context)) {
            return;
        }
        // The main process is also skipped when its name ends in ":nodex"; the flag check then
        // keeps repeated onCreate calls from preparing twice.
        if(!isNoDexProcess(context)){
            if (!isExecuteOnCreate) {
                GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
                gbCommonApi.prepare(context);
                isExecuteOnCreate = true;
            }
        }
    }

    /**
     * 初始化，需先调用 onCreate
     */
    public static void init(Activity context, InitCallback initCallback) {
        if (PatchProxy.proxy(new Object[]{context, initCallback}, null, changeQuickRedirect, true,
                "8ce6151edabb4d8e1eeb8ed20caa09ac") != null) {
            return;
        }
        // Delegates with a null InitConfig, so both init overloads share the onCreate guard below.
        init(context, initCallback, null);
    }

    /**
     * 初始化，需先调用 onCreate
     */
    public static void init(Activity context, InitCallback initCallback, InitConfig initConfig) {
        if (PatchProxy.proxy(new Object[]{context, initCallback, initConfig}, null, changeQuickRedirect, true,
                "1bf737259820cddf0cf0a3ffabc2bcf3") != null) {
            return;
        }
        // Call-order guard: without a prior onCreate, the callback gets onFailed(-2, ...) and the
        // service is not touched; with a null callback the failure is silent.
        if (!isExecuteOnCreate) {
            if (initCallback != null) {
                initCallback.onFailed(-2, "onCreate(...) must be called first");
            }
            return;
        }
        // The service is fetched only after the guard passes, so a premature call never reaches
        // ServiceManager.
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        gbCommonApi.init(context, initCallback, initConfig);
    }

    /**
     * 开启服务，需先调用 onCreate
     */
    public static void start(Activity context, StartCallBack startCallBack, StartConfig startConfig) {
        if (PatchProxy.proxy(new Object[]{context, startCallBack, startConfig}, null, changeQuickRedirect, true,
                "51569af63d99ddcfd87bdba26a24dc50") != null) {
            return;
        }
        // Same -2 guard as init; only onCreate is required here, since no init state is checked
        // before forwarding.
        if (!isExecuteOnCreate) {
            if (startCallBack != null) {
                startCallBack.onFailed(-2, "onCreate(...) must be called first");
            }
            return;
        }
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        gbCommonApi.start(context, startCallBack, startConfig);
    }

    /**
     * set the game activity
     */
    public static void setGameActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true,
                "1debdebb10da03eeb6f49412ac539654") != null) {
            return;
        }
        // Unlike init and start, this forwards even if onCreate has not run.
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        gbCommonApi.setGameActivity(activity);
    }

    @Deprecated
    public static void setUserId(String userId) {
        // Forwards directly to the service with neither the PatchProxy hook nor the onCreate
        // guard.
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        gbCommonApi.setUserId(userId);
    }

    public static boolean isInited() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "2dd6c598ba3aed15badf8e5daab31208");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        // The answer comes from the service's own state, not from isExecuteOnCreate.
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        return gbCommonApi.isInited();
    }

    public static boolean isStarted() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "95245bf3e4c20ccad85cc82c88073734");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        return gbCommonApi.isStarted();
    }

    /**
     * Get instance of service by serviceClass
     */
    public static <T extends com.bytedance.ttgame.tob.framework.service.annotation.IService> T getService(Class<T> serviceClass) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{serviceClass}, null, changeQuickRedirect, true,
                "2662bcbe8f8abe8b492f9a5219d0b8dc");
        if (proxyResult != null) {
            // Unchecked cast: because of erasure, a patch result of the wrong type surfaces as a
            // ClassCastException at the caller's assignment, not here.
            return (T) proxyResult.result;
        }
        // Other services are looked up through GBCommonApi rather than through ServiceManager
        // directly.
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        return gbCommonApi.getService(serviceClass);
    }

    /**
     * whether the current process is the no-dex process
     */
    public static boolean isNoDexProcess(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "9cac0557555afb932164ad397988ae7e");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        // Uses the ProcessUtils from the compliance package, not the host framework one used in
        // onCreate; a null process name counts as not nodex.
        String curProcessName = com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context);
        return curProcessName != null && curProcessName.endsWith(NODEX_PROCESS_SUFFIX);
    }

    public static String getPackageChannel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "d518fed5076c74ecaf389884ee63e16c");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // Each getter repeats the ServiceManager lookup on every call instead of holding a
        // reference in this class.
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        return gbCommonApi.getPackageChannel();
    }

    public static String getApkAttribution() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "7c3d89dd620f01181fb4752cf787997b");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        return gbCommonApi.getApkAttribution();
    }

    public static String getHumeSDKVersion() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "5c49e544c0a6fa4632765f8ef4ce451e");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        return gbCommonApi.getHumeSDKVersion();
    }

    public static String getHumeChannel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "4885ab17556fe262fd994f5e28f3713f");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        return gbCommonApi.getHumeChannel();
    }

    public static String getApkAttributionEx() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "331322972c7c5ee3ca7208b52a600a03");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        return gbCommonApi.getApkAttributionEx();
    }

    /**
     * @deprecated 已废弃，请勿使用，始终返回空字符串
     */
    @Deprecated
    public static String getOpenExtraInfo() {
        // Answers locally with an empty string; GBCommonApi.getOpenExtraInfo is never called from
        // here.
        return "";
    }

    /**
     * check if the game is running on cloud device
     */
    public static boolean isRunningCloud() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "b1a1549f636350710245d2d353ed772f");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        // Whether the device counts as a cloud device is decided entirely by the service.
        return gbCommonApi.isRunningCloud();
    }

    /**
     * handle open url
     */
    public static boolean handleOpenURL(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true,
                "8fe4763445bc6e4d4ffffb731f528150");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
        return gbCommonApi.handleOpenURL(url);
    }
}
