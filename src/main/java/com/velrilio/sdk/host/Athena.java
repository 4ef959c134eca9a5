/*
 * Starts the SDK host: init checks the context, records the ad provider, wraps the context into
 * the application holder, then starts plugin loading asynchronously with a CoreInitCallback. The
 * initialized flag gates init, getCore and getAdapter, which return null while it is false. The
 * single shared instance comes from InstanceHolder and registers itself in the Hub as IAthena.
 */
package com.velrilio.sdk.host;

import android.content.Context;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.function.Result;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.registry.Hub;
import com.velrilio.sdk.core.api.IAthena;
import com.velrilio.sdk.core.api.IWMSDKConfig;
import com.velrilio.sdk.core.api.IWindMillSDK;
import com.velrilio.sdk.host.internal.CrashHandler;
import com.velrilio.sdk.release.ActivityHolder;
import com.velrilio.sdk.release.ApplicationHolder;
import com.velrilio.sdk.release.InitHook;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Athena implements IAthena {
    public static final String TAG = "Athena";
    /**
     * While false, init proceeds and lookups return null; once true, init returns at once without
     * calling back.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public IWindMillAdProvider provider;

    /**
     * Each construction registers the new instance in the Hub under IAthena.
     */
    public Athena() {
        Hub.getService().register(IAthena.class, this);
    }

    public static Athena getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void init(final Context context, final IWindMillAdProvider provider, final IWMSDKConfig config,
                     final Result<IWindMillSDK, WindMillError> callback) {
        // Returns without touching callback, so a caller repeating init after success gets no
        // reply.
        if (this.initialized.get()) {
            return;
        }

        // Failures before plugin loading report ERROR_TOBID_INIT, and only when a callback was
        // given.
        if (context == null) {
            LogFactory.getLogger().e(TAG, () -> "Athena:init; context is null");
            if (callback != null) {
                callback.onFail(TBError.ERROR_TOBID_INIT);
            }
            return;
        }

        // Runs before the context check, so the provider stays set and registered even when init
        // then fails on an illegal context.
        this.setProvider(provider);

        final ApplicationHolder app = ApplicationHolder.getInstance();
        if (!app.wrapContext(context)) {
            LogFactory.getLogger().e(TAG, () -> "Athena:init; context is illegal");
            if (callback != null) {
                callback.onFail(TBError.ERROR_TOBID_INIT);
            }

            return;
        }

        // Start time handed to CoreInitCallback together with callback and config.
        final long curTime = System.currentTimeMillis();
        CrashHandler.getInstance().markInitStart();
        InitHook.InstanceHolder.INSTANCE.onInit();
        ActivityHolder.getInstance().init(app.application);
        // Returns before plugins finish loading; on this path callback is handed to
        // CoreInitCallback rather than invoked here.
        PluginManager.getInstance().initAsync(app.application, new CoreInitCallback(this, callback, config, curTime));
        Hub.getService().register(IAthenaUtil.class, new AthenaUtilImpl(this));
    }

    public void setProvider(final IWindMillAdProvider provider) {
        this.provider = provider;
        Hub.getService().register(IWindMillAdProvider.class, this.provider);
    }

    @Override
    public boolean isInitialized() {
        return this.initialized.get();
    }

    @Override
    public ICore getCore() {
        // Returns null until the initialized flag is true.
        if (this.initialized.get()) {
            return PluginManager.getInstance().getCore();
        }
        return null;
    }

    @Override
    public IPlugin getAdapter(final int id) {
        if (this.initialized.get()) {
            return PluginManager.getInstance().getAdapter(id);
        }
        return null;
    }

    @Override
    public IWindMillAdProvider getProvider() {
        return this.provider;
    }

    /**
     * The JVM initializes this holder on first access, so INSTANCE is created once, on the first
     * getInstance call.
     */
    public static final class InstanceHolder {
        public static final Athena INSTANCE = new Athena();

        public static Athena getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

}
