/*
 * Runs Douyin open-platform authorization for the host SDK through one shared, lazily created
 * instance. initClientKey reads a client key from core config, and it should run before
 * initDouYinSdk, which builds the Douyin SDK config from that key. authorize checks the key and
 * the host SDK's init state, then sends the request either to a cloud-game service or to the
 * on-device Douyin open API. Both routes, and verifiedExchange, store the caller's callback in one
 * shared field, and notifyAuthResult sends each outcome to whichever callback was stored last. The
 * class also holds the current DouYinAuthInfo; clearing it also clears stored scopes and notifies
 * the registered clear listeners.
 */
package jaldalix.optional.aweme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.openverifiedexchange.OpenVerifiedExchangeLauncher;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeParams;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.annotation.DexVmp;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IAuthInfoClearListener;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameAuthResponse;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.service.ICloudGameService;
import com.google.gson.JsonObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AwemeServiceManager {
    public final static String TAG = "Aweme.AwemeServiceManager";

    /**
     * Robust patch hook: most methods first pass their arguments to PatchProxy.proxy with this
     * field, and a non-null result makes the method return that result instead of running its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Class name given to the Douyin SDK as the local entry activity, both in authorizeMobile
     * requests and in verifiedExchange params.
     */
    private final static String DOUYIN_ENTRY_ACTIVITY = "com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity";
    private final static String OPEN_EXTRA_KEY = "open_extra";
    private final static String APP_ID_EXTRA_KEY = "osdk_extra_info_app_id";
    private static final String DY_KEY = "douyin_key";
    /**
     * Static, so it is shared process-wide; it stays null until initClientKey finds a douyin_key
     * entry, and getClientKey turns that null into "".
     */
    private static String configClientKey;


    /**
     * Holds a single pending callback: each authorize route and verifiedExchange overwrites it,
     * and it is never reset after a result is delivered.
     */
    private AwemeAuthCallback authCallback;
    private DouYinAuthInfo douYinAuthInfo;
    private IDouYinAuthInfoDelegate douYinAuthInfoDelegate = null;
    /**
     * Copy-on-write list, so a listener may add or remove listeners from inside onAuthInfoClear
     * without disturbing the loop in clearDouYinAuthInfo.
     */
    private final List<IAuthInfoClearListener> authClearListeners = new CopyOnWriteArrayList<>();


    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which happens on the first
     * getInstance call, and JVM class initialization makes that creation happen once.
     */
    public static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final AwemeServiceManager INSTANCE = new AwemeServiceManager();

        private InstanceHolder() {}
    }

    public static AwemeServiceManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "27f4b476c2bc3b74d5233813e6c7aba0");
        if (proxy != null) {
            return (AwemeServiceManager) proxy.result;
        }
        return InstanceHolder.INSTANCE;
    }


    public void initClientKey() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "59076e45f0c76a8098bae04656a95513") != null) {
            return;
        }
        // If the config has no clientKey object or no douyin_key entry, configClientKey keeps its
        // earlier value, which is null on a first call.
        JsonObject clientKey = ServiceManager.getService(ICoreDataService.class).getConfig().clientKey;
        if (clientKey != null && clientKey.has(DY_KEY)) {
            configClientKey = clientKey.get(DY_KEY).getAsString();
        }

        ALogger.i(TAG, "onPrepare get clientKey: " + configClientKey);
    }

    public void initDouYinSdk() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9c8cfa34783cf3ee7c4f19603645741f") != null) {
            return;
        }
        Context context = null;
        // Catching Throwable means a failure while building the config or calling initConfig is
        // only logged and never reaches the caller.
        try {
            context = ServiceManager.getService(ICoreDataService.class).getAppContext();
            // Reads configClientKey, so if initClientKey has not run yet a null key is passed to
            // the config factory.
            DouYinOpenSDKConfig douYinOpenSDKConfig = DouYinSdkConfigFactory.INSTANCE.createConfig(context, configClientKey);
            DouYinOpenApiFactory.initConfig(douYinOpenSDKConfig);
            ALogger.i(TAG, "onInit get clientKey: " + configClientKey + ", context:" + context);
        }catch (Throwable throwable) {
            ALogger.i(TAG, "onInit throwable!", throwable);
        }
        
    }

    public String getClientKey() {
        return configClientKey == null ? "" : configClientKey;
    }

    /**
     * Returns 0 on every path that runs here; the real outcome arrives through the callback. For
     * example, an empty clientKey is reported with code 2 while the callback gets an AuthResponse
     * with code 3. The scope is expanded by AwemeScopeManager before either route is taken.
     */
    public int authorize(Activity activity, String scope, AwemeAuthCallback callback, String clientKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, scope, callback, clientKey}, this, changeQuickRedirect, false, "1bd6751c910ab5684e0995963945f6fa");
        if (proxy != null) {
            return (Integer) proxy.result;
        }
        if (TextUtils.isEmpty(clientKey)) {
            String msg = "DOUYIN_CLIENT_KEY_EMPTY";
            AwemeAuthReporter.reportAuthRequest(2, msg);
            callback.onResponse(new AuthResponse(3, msg,"",""));
            return 0;
        }
        // Before the host SDK has finished initializing, the request is refused with code -200001
        // and a message asking the caller to retry after initialization.
        if (!GBCommonSDK.isInited()) {
            AwemeAuthReporter.reportAuthRequest(-200001, "当前初始化未完成，请在初始化完成后调用");
            callback.onResponse(new AuthResponse(-200001, "当前初始化未完成，请在初始化完成后调用","",""));
            return 0;
        } else if (ServiceManager.getService(ICoreDataService.class).isRunningCloud()) {
            return authorizeCloudGame(activity, AwemeScopeManager.INSTANCE.buildFinalScope(scope), callback, clientKey);
        } else {
            return authorizeMobile(activity, AwemeScopeManager.INSTANCE.buildFinalScope(scope), callback, clientKey);
        }
    }

    private int authorizeCloudGame(Activity activity, String scope, AwemeAuthCallback callback, String clientKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity,scope, callback, clientKey}, this, changeQuickRedirect, false, "b6c5b5cfd2ba3807d4a277a257cfe449");
        if (proxy != null) {
            return (Integer) proxy.result;
        }

        // The request is reported as started with code 0 and the callback is stored before the
        // cloud call, so a result from the cloud service can reach it.
        AwemeAuthReporter.reportAuthRequest(0, "");
        setAuthCallback(callback);
        ICloudGameService service = ServiceManager.getService(ICloudGameService.class);
        // A success is passed on as code 0 with "success", the auth code and the granted
        // permissions; a failure passes on the service's status and message with empty code and
        // permissions. Both are tagged with the environment "cloud_game".
        service.cloudAuthorize(scope, new CloudGameCallback<CloudGameAuthResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "4d7974793e43db4178cbb457511a8767") != null) {
                    return;
                }
                handleResponse((CloudGameAuthResponse) obj);
            }

            public void handleResponse(CloudGameAuthResponse cloudGameAuthResponse) {
                if (PatchProxy.proxy(new Object[]{cloudGameAuthResponse}, this, changeQuickRedirect, false, "56b83ea013c734000dd5359788f7bbfc") != null) {
                    return;
                }
                notifyAuthResult(0, "success", cloudGameAuthResponse.authCode, cloudGameAuthResponse.grantedPermissions, "cloud_game");
            }

            public void onFail(int status, String msg) {
                if (PatchProxy.proxy(new Object[]{new Integer(status), msg}, this, changeQuickRedirect, false, "8eea838c7418afb55d89dc40cda193ed") != null) {
                    return;
                }
                notifyAuthResult(status, msg, "", "", "cloud_game");
            }
        }, clientKey, new JSONObject());


        return 0;
    }

    private int authorizeMobile(Activity activity, String scope, AwemeAuthCallback callback, String clientKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, scope, callback, clientKey}, this, changeQuickRedirect, false, "35bf43df828a78091a4097eacdc17312");
        if (proxy != null) {
            return (Integer) proxy.result;
        }

        // Re-initializes the Douyin open API factory with the key from this call on every mobile
        // request, so the caller's key takes the place of any earlier one.
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(clientKey);

        DouYinOpenApiFactory.init(douYinOpenConfig);
        DouYinOpenApi douyinOpenApi = DouYinOpenApiFactory.create(activity);
        // When create returns no API, the failure is reported and returned with code 2, and the
        // stored callback is left unchanged.
        if (douyinOpenApi == null) {
            String msg = "DOUYIN_OPEN_API_ERROR";
            AwemeAuthReporter.reportAuthRequest(2, msg);
            callback.onResponse(new AuthResponse(2, msg, "", ""));
            return 0;
        }

        Authorization.Request request = new Authorization.Request();
        request.scope = scope;
        request.state = "ww";
        request.callerLocalEntry = DOUYIN_ENTRY_ACTIVITY;
        request.extras = buildExtras();

        ALogger.i(TAG, "authorizeMobile DouYinOpenApi scope " + scope);
        AwemeAuthReporter.reportAuthRequest(0, "");
        // The callback is stored before authorize launches Douyin, so a response coming back
        // through the entry activity can find it through getAuthCallback.
        setAuthCallback(callback);
        douyinOpenApi.authorize(request);
        return 0;
    }

    private Bundle buildExtras() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2de5fca1250931e1f8593147210a850e");
        if (proxy != null) {
            return (Bundle) proxy.result;
        }
        // The app id is parsed as an int; if it cannot be parsed (for example "abc"), the error is
        // logged and open_extra carries "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APP_ID_EXTRA_KEY, Integer.parseInt(ServiceManager.getService(ICoreDataService.class).getConfig().appId));
        } catch (Exception e) {
            ALogger.e(TAG, "extra put error", e);
        }
        Bundle bundle = new Bundle();
        bundle.putString(OPEN_EXTRA_KEY, jsonObject.toString());
        return bundle;
    }

    /**
     * Unlike authorizeMobile, this re-initializes the factory only for a non-empty key; an empty
     * key keeps whatever config was set before.
     */
    public void verifiedExchange(Activity activity, String clientKey, String clientAccessToken, AwemeAuthCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, clientKey, clientAccessToken, callback}, this, changeQuickRedirect, false, "3fa564539c2240ac6aa69cd5232bb99d") != null) {
            return;
        }
        if (!TextUtils.isEmpty(clientKey)) {
            DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(clientKey);
            DouYinOpenApiFactory.init(douYinOpenConfig);
        }
        setAuthCallback(callback);

        // The first argument is true only when screenOrientation is exactly "sensorPortrait"; any
        // other value, such as "sensorLandscape", gives false.
        VerifiedExchangeParams params = new VerifiedExchangeParams("sensorPortrait".equals(ServiceManager.getService(ICoreDataService.class).getConfig().screenOrientation),
                clientAccessToken, "osdk", clientKey, DOUYIN_ENTRY_ACTIVITY);
        new OpenVerifiedExchangeLauncher(params).start(activity);
    }

    public AwemeAuthCallback getAuthCallback() {
        return authCallback;
    }

    private void setAuthCallback(AwemeAuthCallback callback) {
        authCallback = callback;
    }

    /**
     * Builds the response, logs it and reports the result, then delivers it only if a callback has
     * been stored; nothing happens to a caller when none has been set.
     */
    public void notifyAuthResult(int code, String msg, String authCode, String grantedPermissions,String authorizeEnv) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), msg, authCode, grantedPermissions, authorizeEnv}, this, changeQuickRedirect, false, "88ab0c9eb3d27d617192d91a4a7fbcaa") != null) {
            return;
        }
        AuthResponse authResponse = new AuthResponse(code, msg, authCode, grantedPermissions,authorizeEnv);
        ALogger.i(TAG, "授权结果: " + authResponse);
        AwemeAuthReporter.reportAuthResult(code, msg);

        AwemeAuthCallback callback = getAuthCallback();
        if (callback != null) {
            callback.onResponse(authResponse);
        }
    }

    public void setDouYinAuthInfoDelegate(IDouYinAuthInfoDelegate delegate) {
        this.douYinAuthInfoDelegate = delegate;
    }

    public IDouYinAuthInfoDelegate getAuthInfoDelegate() {
        return douYinAuthInfoDelegate;
    }

    /**
     * Accepts null, which is logged as "null" and makes the token and open-id getters return "".
     */
    @DexVmp(true)
    public void setDouYinAuthInfo(DouYinAuthInfo douYinAuthInfo) {
        if (PatchProxy.proxy(new Object[]{douYinAuthInfo}, this, changeQuickRedirect, false, "5544f4e270a2219149cc6a836879b9d9") != null) {
            return;
        }
        this.douYinAuthInfo = douYinAuthInfo;
        ALogger.i(TAG, "setDouYinAuthInfo: " + (douYinAuthInfo != null ? douYinAuthInfo.toString() : "null"));
    }


    @DexVmp(true)
    @Deprecated
    public String getDouYinAccessToken() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "52124dce87b4e109a13852039eaeadf4");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Reads the field once into a local, so the null check and the token lookup see the same
        // object.
        DouYinAuthInfo authInfo = this.douYinAuthInfo;
        return authInfo == null ? "" : authInfo.getDouYinAccessToken();
    }

    @DexVmp(true)
    @Deprecated
    public String getDouYinOpenId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "165fd3f6b0f9ceabff00e1042e7f9969");
        if (proxy != null) {
            return (String) proxy.result;
        }
        DouYinAuthInfo authInfo = this.douYinAuthInfo;
        return authInfo == null ? "" : authInfo.getDouYinOpenId();
    }

    @DexVmp(true)
    public DouYinAuthInfo getDouYinAuthInfo() {
        return douYinAuthInfo;
    }

    @DexVmp(true)
    public void clearAwemeAuthInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0fcbc83d5ed96b12cee2d2c84557bf36") != null) {
            return;
        }
        // Clears only the stored auth info; scopes and listeners are left to clearDouYinAuthInfo.
        douYinAuthInfo = null;
        ALogger.i(TAG, "clearAwemeAuthInfo");

    }

    @DexVmp(true)
    public void clearDouYinAuthInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1c68620e7b1431289b03f212f170e299") != null) {
            return;
        }
        // Info and scopes are cleared before listeners run, so each listener already sees the
        // cleared state.
        clearAwemeAuthInfo();
        AwemeScopeManager.INSTANCE.clearScopes();

        // notify listeners that the auth info was cleared
        for (IAuthInfoClearListener listener : authClearListeners) {
            listener.onAuthInfoClear();
        }
    }

    public void addAuthClearListener(IAuthInfoClearListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "f9a6ad05340080529de264130eb6582a") != null) {
            return;
        }
        // Null and already registered listeners are ignored, so each listener is notified at most
        // once per clear.
        if (listener != null && !authClearListeners.contains(listener)) {
            authClearListeners.add(listener);
            ALogger.i(TAG, "addListener: " + listener);
        }
    }

    public void removeAuthClearListener(IAuthInfoClearListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "67df8baa0689843895dd786f21c7b65c") != null) {
            return;
        }
        // Removing a listener that is not registered changes nothing but is still logged.
        if (listener != null) {
            authClearListeners.remove(listener);
            ALogger.i(TAG, "removeListener: " + listener);
        }
    }
}
