package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenLogService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenOptionService;
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.api.IOpenApi;
import com.bytedance.sdk.open.aweme.core.api.IOpenApiFactory;
import com.bytedance.sdk.open.aweme.core.api.OpenApiFactoryManager;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * Entry of the open SDK: initConfig takes the host's config once at start, init sets the client key
 * of the calls that follow, create gives the API for an activity.
 */
public class DouYinOpenApiFactory {
    private static final String TAG = "DouYinOpenApiFactory";
    /** The SDK's modules, set up by name when present in the build. */
    private static final String TICKET_SERVICE = "com.bytedance.sdk.open.aweme.openticket.OpenSdkTicketServiceImpl";
    private static final String[] API_FACTORIES = {
            "com.bytedance.sdk.open.aweme.openticket.TicketApiFactory",
            "com.bytedance.sdk.open.aweme.openprofile.OpenProfileApiFactory",
            "com.bytedance.sdk.open.tiktok.QRCodeAuthApiFactory",
    };

    private static DouYinOpenConfig sConfig;

    public static void initConfig(DouYinOpenSDKConfig config) {
        if (config == null) {
            return;
        }
        DouYinSdkContext ctx = DouYinSdkContext.inst();
        ctx.setContext(config.context);
        ctx.setClientKey(config.clientKey);
        ctx.setUseClientTicket(config.useClientTicket);
        ctx.setUseAccessTicket(config.useAccessTicket);
        OpenServiceManager sm = OpenServiceManager.getInst();
        sm.registerService(OpenLogService.class, config.logService);
        sm.registerService(OpenEventService.class, config.eventService);
        sm.registerService(OpenHostInfoService.class, config.hostInfoService);
        sm.registerService(OpenNetworkService.class, config.networkService);
        sm.registerService(OpenImageService.class, config.imageService);
        sm.registerService(OpenOptionService.class, config.openOptionService);
        sm.registerService(OpenHostTicketService.class, config.hostTicketService);
        if (!TextUtils.isEmpty(config.clientKey)) {
            sConfig = new DouYinOpenConfig(config.clientKey);
        }
        for (String name : API_FACTORIES) {
            IOpenApiFactory factory = newInstance(name);
            if (factory != null) {
                OpenApiFactoryManager.getInst().registerOpenApiFactory(factory);
            }
        }
        OpenSdkTicketService ticketService = newInstance(TICKET_SERVICE);
        if (ticketService != null) {
            sm.registerService(OpenSdkTicketService.class, ticketService);
            if (config.useClientTicket || config.useAccessTicket || config.enableDefaultTicketGuard) {
                ticketService.initTicketGuard(config.context);
            }
            if (config.enableDefaultTicketGuard) {
                ticketService.enableDefaultTicketGuard();
            }
        }
        LogUtils.i(TAG, "initConfig clientKey=" + config.clientKey);
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String name) {
        try {
            return (T) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            LogUtils.w(TAG, "module absent: " + name);
            return null;
        }
    }

    public static boolean init(DouYinOpenConfig config) {
        if (config == null || TextUtils.isEmpty(config.clientKey)) {
            return false;
        }
        sConfig = config;
        DouYinSdkContext.inst().setClientKey(config.clientKey);
        return true;
    }

    /** The API for this activity, or null before a client key is set. */
    public static DouYinOpenApi create(Activity activity) {
        if (activity == null || sConfig == null) {
            return null;
        }
        if (DouYinSdkContext.inst().getContext() == null) {
            DouYinSdkContext.inst().setContext(activity);
        }
        return new DouYinOpenApiImpl(activity, sConfig.clientKey);
    }

    public static <T extends IOpenApi> T createOpenApi(Context context, Class<T> apiClass) {
        return OpenApiFactoryManager.getInst().createApi(context, apiClass);
    }

    public static void setBoe(boolean enabled) {
        DouYinSdkContext.inst().setBoe(enabled);
    }
}
