/*
 * Central registry that lazily creates, caches and hands out IService implementations, keyed by
 * their interface Class. loadServiceFromAssets asks ExtensionManager for module names, creates
 * ModuleRegister__<module> by name, and merges its configs and lifecycle classes into static
 * tables. getService tries four sources in order: the cache, the module config, a registered
 * ServiceCreator, then reflective loading of <interface>__ServiceConfig. Each success is cached
 * through putService, which also fires a one-shot load listener. dispatchLifecycle loads modules
 * while the lifecycle set is empty, then forwards the event to each lifecycle service. Every
 * method except getServicesMap first calls PatchProxy.proxy and returns early on a non-null
 * result.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.common.host.ModuleExtension;
import jaldalix.common.host.ExtensionManager;
import jaldalix.common.host.ServiceCreator;
import jaldalix.common.host.ServiceLoadedCallback;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ServiceManager {
    private static final String TAG = "ServiceManager";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cache of live instances. getService reads it without a lock first and takes a lock only on a
     * miss.
     */
    private static final ConcurrentHashMap<Class, IService> SERVICES = new ConcurrentHashMap<>();
    /**
     * Fallback factories from registerService(Class, ServiceCreator). They are used only when the
     * class has no config, or its config returned null.
     */
    private static final ConcurrentHashMap<Class, ServiceCreator<?>> SERVICE_CREATORS = new ConcurrentHashMap<>();
    /**
     * Filled only by loadServiceFromAssets. If two modules map the same interface, the module
     * loaded later wins.
     */
    private static final ConcurrentHashMap<Class, IServiceConfig<?>> SERVICE_CONFIGS = new ConcurrentHashMap<>();
    /**
     * Holds one listener per class, so a second registration replaces the first. putService
     * removes the listener after calling it once.
     */
    private static final ConcurrentHashMap<Class, ServiceLoadedCallback> SERVICE_LOAD_LISTENERS = new ConcurrentHashMap<>();
    /**
     * Classes that receive dispatchLifecycle events. Because it is a set, a class listed by two
     * modules is called once per event. While it is empty, dispatchLifecycle reloads modules.
     */
    private static final CopyOnWriteArraySet<Class> LIFECYCLE_SERVICES = new CopyOnWriteArraySet<>();
    /**
     * A module name is added only after its register has been fully merged. A module that threw is
     * retried on the next load.
     */
    private static final CopyOnWriteArraySet<String> LOADED_MODULES = new CopyOnWriteArraySet<>();

    /**
     * Only hands the list to ExtensionManager. No module register is read until dispatchLifecycle
     * runs loadServiceFromAssets.
     */
    public static void init(List<ModuleExtension> moduleExtensions) {
        if (PatchProxy.proxy(new Object[]{moduleExtensions}, null, changeQuickRedirect, true, "fcc2771c9ecd4b62fc1d4c22a030c1b1") != null) {
            return;
        }
        ExtensionManager.INSTANCE.addExtensions(moduleExtensions);
    }

    public static synchronized void dispatchLifecycle(Context context, String type) {
        if (PatchProxy.proxy(new Object[]{context, type}, null, changeQuickRedirect, true, "85dfcba480ce4f8caa9e00862d24ea58") != null) {
            return;
        }

        // For example, the first call with nothing loaded passes init=true. Once the aweme module
        // adds its three classes, later calls pass false. If every loaded module lists no
        // lifecycle class, as ch_main alone does, each call reloads, but modules already in
        // LOADED_MODULES are skipped.
        dispatchLifecycle(context, type, LIFECYCLE_SERVICES.isEmpty());
    }

    public static synchronized void dispatchLifecycle(Context context, String type, boolean init) {

        // The boolean is boxed as a Byte, 1 or 0, for the PatchProxy argument array.
        if (PatchProxy.proxy(new Object[]{context, type, new Byte(init ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "b73e428aa3460fe992ad5f0d6d33c1c8") != null) {
            return;
        }

        if (init) {
            // 注册
            loadServiceFromAssets(context);
        }

        // Iterating a CopyOnWriteArraySet walks a snapshot, so classes added during this loop are
        // not visited in this pass.
        for (Class clazz : LIFECYCLE_SERVICES) {
            try {
                // getService creates the instance on first dispatch. A null result throws on the
                // call below, and so does a non-ILifecycleService result at the cast; both are
                // caught, logged, and the loop continues.
                ILifecycleService service = (ILifecycleService) getService(clazz);
                service.onLifecycle(context, type);
            } catch (Exception e) {
                Log.w(TAG, "Dispatch lifecycle " + type + " to service " + clazz + " failed", e);
            }
        }
    }

    /**
     * ConcurrentHashMap.values() is a live view, so it reflects services cached or removed after
     * this call.
     */
    public static Collection<IService> getServices() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "0af70d2de53e2dd4fddad1db64083c1d");
        if (result != null) {
            return (Collection<IService>) result.result;
        }
        return SERVICES.values();
    }

    /**
     * Returns the cache map itself, without calling PatchProxy. A put or remove through it changes
     * what getService returns.
     */
    public static Map<Class, IService> getServicesMap() {
        return SERVICES;
    }

    public static <T extends IService> T getService(Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, "98a27e53fed16561f6d9ca222a7c471c");
        if (result != null) {
            return (T) result.result;
        }
        // Fast path: a plain ConcurrentHashMap read with no lock.
        T service = (T) SERVICES.get(clazz);
        if (service == null) {
            // Checks again under the class-wide lock, so two threads that both missed above do not
            // each build the service from a config or creator.
            synchronized (ServiceManager.class) {
                service = (T) SERVICES.get(clazz);
                if (service != null) {
                    return service;
                }
                // A config that returns null falls through to the creator, and a null creator
                // result falls through to reflection below.
                IServiceConfig<T> config = (IServiceConfig<T>) SERVICE_CONFIGS.get(clazz);
                if (config != null) {
                    service = config.newInstance();
                    if (service != null) {
                        putService(clazz, service);
                        return service;
                    }

                }

                ServiceCreator<T> creator = (ServiceCreator<T>) SERVICE_CREATORS.get(clazz);
                if (creator != null) {
                    service = creator.create();
                    if (service != null) {
                        putService(clazz, service);
                        return service;
                    }
                }
            }

            // The ServiceManager lock is released here. This step locks only on clazz, so other
            // interfaces can be resolved at the same time.
            synchronized (clazz) {
                service = (T) SERVICES.get(clazz);
                if (service != null) {
                    return service;
                }
                // Reached when neither a config nor a creator produced an instance, so this step
                // can load config classes that no module registered.
                service = tryGetByReflect(clazz);
                if (service != null) {
                    putService(clazz, service);
                    return service;
                }
            }
        }
        // Null when every source failed. Null is never cached, so the next call runs all steps
        // again.
        return service;
    }

    /**
     * Writes straight into the cache, replacing any existing instance. Unlike putService, it does
     * not fire a load listener.
     */
    public static <T extends IService> void registerService(Class<T> clazz, T service) {
        if (PatchProxy.proxy(new Object[]{clazz, service}, null, changeQuickRedirect, true, "b7998646174499f496ee4468751ee17d") != null) {
            return;
        }

        SERVICES.put(clazz, service);
    }

    /**
     * The creator is used only after a cache miss, and only if no config for clazz returns an
     * instance.
     */
    public static <T> void registerService(Class<T> clazz, ServiceCreator<T> creator) {
        if (PatchProxy.proxy(new Object[]{clazz, creator}, null, changeQuickRedirect, true, "2ea6f285c5839e20dca7eb803e1b942e") != null) {
            return;
        }

        SERVICE_CREATORS.put(clazz, creator);
    }

    /**
     * The two-argument remove deletes the entry only if the cached value equals this service, so a
     * different instance registered since then stays.
     */
    public static <T> void unregisterService(Class<T> clazz, T service) {
        if (PatchProxy.proxy(new Object[]{clazz, service}, null, changeQuickRedirect, true, "2b5b42e7480182f21f0b83a312c12d9e") != null) {
            return;
        }
        SERVICES.remove(clazz, service);
    }

    /**
     * The listener fires on the next putService for clazz, meaning when getService creates the
     * service. It is not called for an instance that is already cached or was set through
     * registerService(Class, T).
     */
    public static <T> void registerServiceLoadListener(Class<T> clazz, ServiceLoadedCallback<T> serviceLoadListener) {
        if (PatchProxy.proxy(new Object[]{clazz, serviceLoadListener}, null, changeQuickRedirect, true, "7c08c107c87508b54b26ec996bb00dd7") != null) {
            return;
        }
        SERVICE_LOAD_LISTENERS.put(clazz, serviceLoadListener);
    }

    /**
     * Synchronized on ServiceManager.class, the same lock that dispatchLifecycle holds, so
     * concurrent loads merge modules one at a time.
     */
    private static synchronized void loadServiceFromAssets(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "4f284bf4974710272a46a8f85c9836df") != null) {
            return;
        }
        // 获取所有模块名称
        String[] modules = ExtensionManager.INSTANCE.getModules(context);
        // With no module names, nothing is merged, and dispatchLifecycle still runs over whatever
        // lifecycle set already exists.
        if (modules == null) {
            return;
        }

        for (String module : modules) {
            if (!LOADED_MODULES.contains(module)) {
                Log.i(TAG, "Start to init " + module + " service");
                try {
                    // For example, module "optional_aweme_impl" resolves to
                    // com.bytedance.ttgame.tob.framework.service.common.ModuleRegister__optional_aweme_impl.
                    String moduleRegisterName = "com.bytedance.ttgame.tob.framework.service.common.ModuleRegister__" + module;
                    // The loaded class needs an accessible no-arg constructor and must implement
                    // IModuleRegister. Otherwise the exception is logged below and the module
                    // stays unmarked.
                    IModuleRegister register = (IModuleRegister) ExtensionManager.INSTANCE.loadClass(moduleRegisterName).newInstance();

                    Map<Class<? extends IService>, IServiceConfig<? extends IService>> serviceConfigs = register.registerServices();
                    for (Map.Entry<Class<? extends IService>, IServiceConfig<? extends IService>> entry : serviceConfigs.entrySet()) {
                        // Overwrites entries from earlier modules that used the same key.
                        SERVICE_CONFIGS.put(entry.getKey(), entry.getValue());
                    }
                    LIFECYCLE_SERVICES.addAll(register.getLifecycleServices());
                    // Marked only after both lists are merged. If getLifecycleServices throws, the
                    // configs already copied stay, and the module is retried on a later load.
                    LOADED_MODULES.add(module);
                } catch (Exception e) {
                    Log.w(TAG, "Init " + module + " service failed", e);
                }
            }
        }
    }

    /**
     * Both callers in getService hold a lock here, either ServiceManager.class or clazz, so the
     * listener runs while that lock is held.
     */
    private static <T extends IService> void putService(Class<T> clazz, T service) {
        if (PatchProxy.proxy(new Object[]{clazz, service}, null, changeQuickRedirect, true, "4a2398e89f13bd3c293b8bb332e8609f") != null) {
            return;
        }
        SERVICES.put(clazz, service);

        ConcurrentHashMap<Class, ServiceLoadedCallback> listeners = SERVICE_LOAD_LISTENERS;
        // The listener is removed only after onServiceLoaded returns. If it throws, the listener
        // stays registered and the exception reaches the getService caller, although the service
        // is already cached.
        ServiceLoadedCallback serviceLoadListener = listeners.get(clazz);
        if (serviceLoadListener != null) {
            serviceLoadListener.onServiceLoaded(service);
            listeners.remove(clazz);
        }
    }

    /**
     * For IAwemeService, this loads
     * com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService__ServiceConfig through
     * ExtensionManager and returns that config's newInstance().
     */
    private static <T> T tryGetByReflect(Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, "43d22a8d5d7ce6881f553aac221a3620");
        if (result != null) {
            return (T) result.result;
        }
        String ifsName = clazz.getName();

        // Get impl from the generated __ServiceConfig class
        String proxyClassName = String.format("%s__ServiceConfig", ifsName);
        try {
            Object o = ExtensionManager.INSTANCE.loadClass(proxyClassName).newInstance();
            // A loaded object that is not an IServiceConfig, or any exception while loading or
            // constructing it, makes this return null.
            if (o instanceof IServiceConfig) {
                return (T) ((IServiceConfig) o).newInstance();
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
