package com.bytedance.ttgame.tob.common.host.base.api.service;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ServiceManager for optional service.
 */
public class OptionalServiceManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final static String TAG = "OptionalServiceManager";

    public static List<IOptionalService> getOptionalServices() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "fda71f0e73a5b543f14f83a703d736d8");

        if (proxy != null) {

            return (List<IOptionalService>) proxy.result;
        }

        List<IOptionalService> optionalServices = new ArrayList<>();

        Collection<IService> services = ServiceManager.getServices();

        for (IService s :

                services) {

            if (s instanceof IOptionalService) {
                optionalServices.add((IOptionalService) s);
            }
        }

        return optionalServices;
    }

    /**
     * Returns whether the optional service exists or not.
     *
     * @param serviceTarget Used to gather the class info for the optional service.
     * @return {@code true} means the optional service exists, otherwise {@code false}.
     */
    public static <T extends IService> boolean hasService(ServiceTarget<T> serviceTarget) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{serviceTarget}, null, changeQuickRedirect, true, "901c53d3a3b4cb23ae31fdf6945e26be");

        if (proxy != null) {
            return (boolean) proxy.result;
        }

        try {
            T service = ServiceManager.getService(serviceTarget.get());
            return service != null;
        } catch (Throwable t) {
            ALogger.w(TAG, "Failed to get optional service", t);
            return false;
        }
    }

    /**
     * Get a optional service and invoke method if the service exists.
     *
     * @param serviceTarget Used to gather the class info for the optional service.
     * @param runnable      optional service
     */
    public static <T extends IService> void getService(ServiceTarget<T> serviceTarget,
                                                       ServiceRunnable<T> runnable) {

        if (PatchProxy.proxy(new Object[]{serviceTarget, runnable}, null, changeQuickRedirect, true, "00621ed630d12fd8480237eae89b821a") != null) {
            return;
        }

        getService(serviceTarget, new ServiceCallback<T>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(T service) {

                if (PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false, "84d7063319b91ea7ef4f0ae26a2e45fa") != null) {
                    return;
                }

                runnable.run(service);
            }

            @Override
            public void onFailed(Throwable e) {

            }
        });
    }

    /**
     * Get a optional service to call {@code onSuccess()} if the service exists,
     * or call {@code onFailed()} if getting the service fails.
     *
     * @param serviceTarget Used to gather the class info for the optional service.
     * @param callback      The callback would be invoke to get the optional service or notify the failure.
     */
    public static <T extends IService> void getService(ServiceTarget<T> serviceTarget,
                                                       ServiceCallback<T> callback) {

        if (PatchProxy.proxy(new Object[]{serviceTarget, callback}, null, changeQuickRedirect, true, "865223e00e76f6b040221705d70fcf8d") != null) {
            return;
        }

        getService(serviceTarget, callback, null);
    }

    /**
     * Get a optional service to call {@code onSuccess()} if it exists
     * or call {@code onFailed()} if getting it fails.
     *
     * @param serviceTarget Used to gather the class info for the optional service.
     * @param callback      The callback would be invoke to get the optional service or notify the failure.
     * @param fallback      The callback would be invoke to handle the non-fatal error, i.e. partial methods failed.
     */
    public static <T extends IService> void getService(ServiceTarget<T> serviceTarget,
                                                       ServiceCallback<T> callback,
                                                       MethodFallback<T> fallback) {

        if (PatchProxy.proxy(new Object[]{serviceTarget, callback, fallback}, null, changeQuickRedirect, true, "466be37dcebc470df036aa54efc15acd") != null) {
            return;
        }

        try {
            T service = ServiceManager.getService(serviceTarget.get());
            if (service != null) {

                T proxyService = (T) Proxy.newProxyInstance(service.getClass().getClassLoader(),
                        new Class[]{serviceTarget.get()},
                        new InvocationHandler() {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{proxy, method, args}, this, changeQuickRedirect, false, "829abf839c3b2a49eee280669c4ea625");
                                if (patchResult != null) {
                                    return patchResult.result;
                                }
                                try {
                                    return method.invoke(service, args);
                                } catch (Throwable e) {
                                    ALogger.w(TAG, "Failed to invoke optional service method", e);
                                    if (fallback != null) {
                                        fallback.onFailed(service, method, e);
                                    }

                                    if (method.getReturnType() == int.class) {
                                        return 0;
                                    }

                                    if (method.getReturnType() == short.class) {
                                        return (short) 0;
                                    }

                                    if (method.getReturnType() == byte.class) {
                                        return (byte) 0;
                                    }

                                    if (method.getReturnType() == long.class) {
                                        return 0L;
                                    }

                                    if (method.getReturnType() == float.class) {
                                        return 0.0f;
                                    }

                                    if (method.getReturnType() == double.class) {
                                        return 0.0d;
                                    }

                                    if (method.getReturnType() == char.class) {
                                        return '\u0000';
                                    }

                                    if (method.getReturnType() == boolean.class) {
                                        return false;
                                    }

                                    // Reference and void return types get null.
                                    return null;
                                }
                            }
                        });

                callback.onSuccess(proxyService);
            }
        } catch (Throwable t) {
            ALogger.w(TAG, "Failed to get optional service", t);
            callback.onFailed(t);
        }
    }

    public interface ServiceTarget<T> {

        Class<T> get();
    }

    public interface ServiceCallback<T> {

        void onSuccess(T proxyService);

        void onFailed(Throwable t);
    }

    public interface ServiceRunnable<T> {

        void run(T proxyService);
    }

    public interface MethodFallback<T> {

        void onFailed(T objectServer, Method objectMethod, Throwable throwable);
    }
}
