/*
 * Relays the core plugin's load result to a caller's Result callback. A failure is forwarded
 * unchanged. On success it sets athena.initialized, registers PointHelper as the
 * ICommonParamProvider, records the lt and it times in the config and hands the caller the core's
 * IWindMillSDK. A null core or a null SDK instead clears initialized and reports ERROR_TOBID_INIT.
 * When callback is null none of these checks run and initialized stays true.
 */
package com.velrilio.sdk.host;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.function.Result;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.registry.Hub;
import com.velrilio.sdk.core.api.IWMSDKConfig;
import com.velrilio.sdk.core.api.IWindMillSDK;
import com.velrilio.sdk.host.internal.CrashHandler;
import com.velrilio.sdk.host.internal.PointHelper;

//初始化回调，处理成功或失败的情况
public class CoreInitCallback implements Result<ICore, WindMillError> {
    /**
     * Shared with the caller; initialized is set on a success callback and cleared again when the
     * caller is told that core or its SDK is null.
     */
    public final Athena athena;
    public final Result callback;
    public final IWMSDKConfig config;
    public final long startTimeMillis;

    public CoreInitCallback(Athena athena, Result callback, IWMSDKConfig config, long startTimeMillis){
        this.athena = athena;
        this.callback = callback;
        this.config = config;
        this.startTimeMillis = startTimeMillis;
    }


    private static String coreNullMessage(){
        return "Athena:init; core is null";
    }


    @Override
    public void onFail(final WindMillError error) {
        if (null != callback) {
            callback.onFail(error);
        }
    }

    @Override
    public void onSuccess(final ICore core) {
        athena.initialized.set(true);
        // 注册公参 provider
        PointHelper pointHelper = PointHelper.getInstance();
        // The fetched parameters are discarded; this call runs before PointHelper is published as
        // the provider.
        pointHelper.getCommonParams();
        Hub.getService().register(ICommonParamProvider.class, pointHelper);
        if (callback != null) {
            long lt = System.currentTimeMillis();
            // lt is stamped before the null-core check, so it is set even on that failure path,
            // while it is stamped only after getWMSdk has been called.
            config.setLt(lt);
            if (core == null) {
                LogFactory.getLogger().e("Athena", () -> coreNullMessage());
                athena.initialized.set(false);
                // 创建失败
                callback.onFail(TBError.ERROR_TOBID_INIT);
                // Returning here skips the INIT_DONE crash record at the end of the method.
                return;
            }
            IWindMillSDK sdk = core.getWMSdk();
            long it = System.currentTimeMillis();
            config.setIt(it);
            LogFactory.getLogger().i("Athena", () -> "Athena:init time: " + (System.currentTimeMillis() - startTimeMillis));
            if (sdk == null) {
                // 创建失败
                LogFactory.getLogger().e("Athena", () -> "Athena:init; core.getWMSdk() return null");
                athena.initialized.set(false);
                callback.onFail(TBError.ERROR_TOBID_INIT);
            } else {
                // 成功
                callback.onSuccess(sdk);
            }
        }
        // 记录初始化完成
        CrashHandler.InstanceHolder.get().setInitRecord(
                new CrashHandler.InitRecord(CrashHandler.InitStage.INIT_DONE, null, null));
    }
}
