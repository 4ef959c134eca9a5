/*
 * Loads SDK plugin packages and keeps them in a map keyed by plugin key, where "core" holds the
 * ICore and adapters sit under their numeric ID as text. initAsync runs init on the scheduler and
 * then notifyCoreResult, which reports success only if a "core" entry exists. init lets
 * PluginCoreManager pick one descriptor, and createPlugin turns it into either an ApkPlugin with
 * its own class loader, AssetManager and Resources or a SoPlugin with only a class loader,
 * registers it and fires INSTALL_SUCCESS. Listeners added later get INSTALL_SUCCESS replayed for
 * the plugins already registered.
 */
package com.velrilio.sdk.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.common.function.Result;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.scheduler.SchedulerFactory;
import com.velrilio.sdk.common.util.ReflectionUtil;
import com.velrilio.sdk.host.internal.CrashHandler;
import com.velrilio.sdk.host.internal.PluginCoreManager;
import com.velrilio.sdk.host.internal.PluginUpdater;
import com.velrilio.sdk.release.ApkPlugin;
import com.velrilio.sdk.release.PluginClassLoader;
import com.velrilio.sdk.release.ReportMessage;
import com.velrilio.sdk.release.ResourcesWrapper;
import com.velrilio.sdk.release.SoPlugin;
import com.velrilio.sdk.release.VersionStore;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager {

    /**
     * Lifecycle codes understood by dispatchLifecycle; within this class only INSTALL_SUCCESS is
     * ever dispatched.
     */
    public static final int PENDING = 0;
    public static final int DOWNLOAD_START = 1;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOAD_SUCCESS = 3;
    public static final int DOWNLOAD_FAIL = 4;
    public static final int INSTALL_START = 5;
    public static final int INSTALL_SUCCESS = 6;
    public static final int INSTALL_FAIL = 7;

    /**
     * Concurrent map because init writes it on the scheduler thread while getters and
     * addLifecycleListener may read it from other threads.
     */
    public final Map<String, IPlugin> plugins = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so dispatchLifecycle can iterate while another thread adds a listener without
     * a ConcurrentModificationException.
     */
    public List<PluginLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();

    /**
     * The options argument is not read; this behaves exactly like the no-argument constructor.
     */
    public PluginManager(PluginManagerOptions options) {
        this();
    }

    /**
     * Lazy-holder singleton: INSTANCE is created when Holder is first initialized, which the JVM
     * does once. The constructors stay public, so other instances can still exist beside it.
     */
    public static final class Holder {
        public static final PluginManager INSTANCE = new PluginManager();

        public static PluginManager getInstance() {
            return INSTANCE;
        }
    }

    public static PluginManager getInstance() {
        return Holder.getInstance();
    }

    /** 初始化入口 */
    public void initAsync(Context context, final Result<ICore, WindMillError> result) {
        // notifyCoreResult looks only at the plugins map, so it reports failure unless init has
        // registered a "core" plugin by the time it runs.
        SchedulerFactory.getScheduler().init(null);
        SchedulerFactory.getScheduler().execute(
                () -> init(context),
                () -> notifyCoreResult(context, result));
    }

    /** 获取 core 插件；未就绪返回 null */
    public ICore getCore() {
        // An entry under "core" that is not an ICore would make this cast throw ClassCastException
        // rather than return null.
        return plugins.containsKey("core") ? (ICore) plugins.get("core") : null;
    }

    /** 按名查询插件；不存在返回 null */
    public IPlugin getPlugin(final String pluginKey) {
        return plugins.get(pluginKey);
    }

    /** 按 ID 查询适配器；不存在返回 null */
    public IAdapter getAdapter(final int adId) {
        // Adapters are keyed by the decimal text of the ID, so adId 7 looks up "7".
        return plugins.containsKey(String.valueOf(adId)) ? (IAdapter) plugins.get(String.valueOf(adId)) : null;
    }

    public void addLifecycleListener(PluginLifecycleListener listener) {
        lifecycleListeners.add(listener);
        // Each registered plugin is replayed to every listener, not only the new one, because
        // dispatchLifecycle walks the whole list.
        if (!plugins.isEmpty()) {
            //通知已经完成的加载， 作为初始化事件
            for (IPlugin plugin : plugins.values()) {
                dispatchLifecycle(plugin, INSTALL_SUCCESS);
            }
        }
    }


    public final void init(Context context) {
        // PluginCoreManager must be initialized before selectPlugin is asked for a descriptor; a
        // null descriptor creates nothing, and the update fetch is scheduled either way.
        PluginCoreManager.InstanceHolder.get().init(context);

        ReportMessage reportMessage = PluginCoreManager.InstanceHolder.INSTANCE.selectPlugin();

        if (reportMessage != null) {
            boolean ok = createPlugin(context, reportMessage);
            LogFactory.getLogger().i("Athena", () -> "Athena:init; createPlugin: " + ok);
        }


        PluginUpdater.InstanceHolder.get().scheduleFetch();
    }


    public final void notifyCoreResult(Context context, Result callback) {
        ICore core = getCore();
        if (core != null) {
            LogFactory.getLogger().i("Athena", () -> "Athena:init; onSuccess: " + core);
            // 保存加载成功的内核版本
            VersionStore.getInstance().saveVersion(context, core.getVersion());
            if (callback != null) {
                callback.onSuccess(core);
            }
        } else {
            LogFactory.getLogger().e("Athena", () -> "Athena:init; onFail: core not found");
            if (callback != null) {
                callback.onFail(TBError.ERROR_TOBID_INIT);
            }
        }
    }

    /** 选取第一个受支持的 arm64-v8a 或 armeabi-v7a，默认 arm64-v8a */
    public final String selectAbi() {
        // SUPPORTED_ABIS lists the device's ABIs in preference order, so the first ARM match wins:
        // {"x86_64", "arm64-v8a", "armeabi-v7a"} gives "arm64-v8a". With no ARM entry at all the
        // fallback is arm64-v8a.
        String[] supported = Build.SUPPORTED_ABIS;
        if (supported != null) {
            for (String abi : supported) {
                if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi)) {
                    return abi;
                }
            }
        }
        return "arm64-v8a";
    }

    /** 解压 APK 内 lib/<abi>/*.so 到 lib 子目录；没有 so 或失败时返回 null */
    public final String extractNativeLibraries(File apkFile, File pluginDir) {
        String abi = selectAbi();
        File libDir = new File(pluginDir, "lib");
        // Entries at any depth under this prefix match and are flattened by file name:
        // "lib/arm64-v8a/libfoo.so" becomes lib/libfoo.so, while "lib/armeabi-v7a/..." entries are
        // skipped when arm64-v8a was picked.
        String prefix = "lib/" + abi + "/";
        boolean anyExtracted = false;
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(apkFile)) {
            Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                java.util.zip.ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so")) {
                    continue;
                }
                String soName = name.substring(name.lastIndexOf('/') + 1);
                File target = new File(libDir, soName);
                // An existing file is never overwritten, even if its content differs, and still
                // counts toward a non-null result.
                if (target.exists()) {
                    anyExtracted = true;
                    continue;
                }
                libDir.mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                     java.io.FileOutputStream out = new java.io.FileOutputStream(new File(libDir, soName + ".tmp"))) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    // Closing before the rename flushes and releases the file; the later close
                    // from try-with-resources has no further effect.
                    out.close();
                    if (!new File(libDir, soName + ".tmp").renameTo(target)) {
                        throw new java.io.IOException("rename failed: " + soName);
                    }
                    anyExtracted = true;
                    LogFactory.getLogger().i("Athena", () -> "PluginManager: extracted so: " + soName);
                }
            }
        } catch (final Throwable t) {
            LogFactory.getLogger().e("Athena", () -> "PluginManager: extractNativeLibraries failed: " + t.getMessage());
            return null;
        }
        // Null when the plugin file has no .so entry for the chosen ABI.
        return anyExtracted ? libDir.getAbsolutePath() : null;
    }

    /**
     * Resolves the descriptor to a file in the plugin directory and loads it by versionCode: 0 for
     * an APK plugin, 1 for a so plugin; any other value or any throwable yields false. The crash
     * record is set to LOAD_PLUGIN for this file before any step that can fail and stays at that
     * stage when loading fails.
     */
    public final boolean createPlugin(Context context, ReportMessage reportMessage) {
        // 原始文件名
        File pluginFile = new File(PluginCoreManager.InstanceHolder.get().getPluginDirPath(),
                PluginCoreManager.InstanceHolder.INSTANCE.buildFileName(reportMessage));

        // 记录即将装载的插件
        CrashHandler.InstanceHolder.get().setInitRecord(
                new CrashHandler.InitRecord(CrashHandler.InitStage.LOAD_PLUGIN, pluginFile, reportMessage.appName));

        if (reportMessage.versionCode == 0) {
        try{
            pluginFile.setReadOnly();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(pluginFile.getAbsolutePath(),
                    PackageManager.GET_ACTIVITIES
                            | PackageManager.GET_RECEIVERS
                            | PackageManager.GET_SERVICES
                            | PackageManager.GET_PROVIDERS
                            | PackageManager.GET_META_DATA
                            | PackageManager.GET_PERMISSIONS);
            // A missing PackageInfo is only logged; loading continues and ApkPlugin receives null.
            if (packageInfo == null) {
                LogFactory.getLogger().w("Athena", () -> String.format("PluginManager:loadDefault; " +
                        "warning: packageInfo is null: %s; %s; %s", reportMessage.deviceId, reportMessage.requestId, pluginFile.getAbsolutePath()));
            }
            // 创建ClassLoader
            PluginClassLoader classLoader = prepareClassLoader(pluginFile, context.getClassLoader());
            // 创建AssetManager
            AssetManager assetManager = createAssetManager(context, pluginFile.getPath());
            // 创建Resources
            Resources baseResources = context.getResources();
            // createAssetManager returns null when the AssetManager cannot be instantiated, and
            // that null is wrapped here unchecked.
            ResourcesWrapper resources = new ResourcesWrapper(assetManager,baseResources);
            ApkPlugin plugin = new ApkPlugin(reportMessage.deviceId, reportMessage.appName, reportMessage.requestId, pluginFile.getAbsolutePath(), classLoader, assetManager, resources, packageInfo);

            // 加载插件
            plugin.load();
            // 登记插件
            plugins.put(plugin.pluginKey, plugin);

            // Registration and INSTALL_SUCCESS happen only after load returns, so a plugin whose
            // load throws is neither stored nor announced; a key already present is replaced.
            dispatchLifecycle(plugin, INSTALL_SUCCESS);
            return true;
        } catch (final Throwable e) {
                LogFactory.getLogger().e("Athena", () -> "Athena:init; createPlugin error: " + e.getMessage());
            }
        } else if (reportMessage.versionCode == 1) {
        try {
                // So plugins get only a class loader, with any matching .so entries of the plugin
                // file extracted for its search path; no AssetManager or Resources are built.
                PluginClassLoader classLoader = prepareClassLoader(pluginFile, context.getClassLoader());
                SoPlugin plugin = new SoPlugin(reportMessage.deviceId, reportMessage.appName, reportMessage.requestId, pluginFile.getAbsolutePath(), classLoader);
                plugin.load();
                plugins.put(plugin.pluginKey, plugin);

                dispatchLifecycle(plugin, INSTALL_SUCCESS);
            return true;
        } catch (final Throwable e) {
                LogFactory.getLogger().e("Athena", () -> "Athena:init; createPlugin error: " + e.getMessage());
            }
        }
        return false;
    }



    /**
     * Each plugin file gets its own optimized-code directory named by toOdexName; native libraries
     * are extracted into its lib subfolder, and a null search path is passed when none were
     * extracted.
     */
    public final PluginClassLoader prepareClassLoader(File pluginFile, ClassLoader parent) {
        File optimizedDirectory = new File(PluginCoreManager.InstanceHolder.get().getOdexDirPath(),
                PluginCoreManager.InstanceHolder.get().toOdexName(pluginFile.getName()));
        optimizedDirectory.mkdirs();
        String librarySearchPath = extractNativeLibraries(pluginFile, optimizedDirectory);
        return new PluginClassLoader(pluginFile.getAbsolutePath(), optimizedDirectory, librarySearchPath, parent);
    }

    /**
     * Builds a fresh AssetManager and calls its hidden addAssetPath by reflection for the host
     * APK, then each split APK on API 21 and later, then the plugin, so one instance covers host
     * and plugin resources. Only instantiation and access failures are caught here, and they yield
     * null.
     */
    public final AssetManager createAssetManager(Context context, String pluginPath) {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            ReflectionUtil.invokeMethod(assetManager, "addAssetPath", applicationInfo.sourceDir);
            if (Build.VERSION.SDK_INT >= 21) {
                String[] splitSourceDirs = applicationInfo.splitSourceDirs;
                if (splitSourceDirs != null) {
                    for (String splitSourceDir : splitSourceDirs) {
                        ReflectionUtil.invokeMethod(assetManager, "addAssetPath", splitSourceDir);
                    }
                }
            }
            ReflectionUtil.invokeMethod(assetManager, "addAssetPath", pluginPath);
            return assetManager;
        } catch (IllegalAccessException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        } catch (InstantiationException e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final Resources createResources(AssetManager assetManager, Resources baseResources) {
        return new ResourcesWrapper(assetManager, baseResources);
    }


    public PluginManager() {
    }


    /**
     * Calls every listener in list order with the callback matching the code; codes outside
     * PENDING through INSTALL_FAIL do nothing.
     */
    public final void dispatchLifecycle(final IPlugin plugin, final int lifecycle){
        for (PluginLifecycleListener listener : lifecycleListeners) {
            switch (lifecycle) {
                case PENDING:
                    // Only PENDING tolerates a null plugin, reporting an empty name; every other
                    // code calls getName and needs a non-null plugin.
                    listener.onPending(plugin == null ? "" : plugin.getName());
                    break;
                case DOWNLOAD_START:
                    listener.onDownloadStart(plugin.getName());
                    break;
                case DOWNLOADING:
                    // Progress is always reported as 0 of 0.
                    listener.onDownloading(plugin.getName(), 0, 0);
                    break;
                case DOWNLOAD_SUCCESS:
                    listener.onDownloadSuccess(plugin.getName());
                    break;
                case DOWNLOAD_FAIL:
                    listener.onDownloadFail(plugin.getName());
                    break;
                case INSTALL_START:
                    listener.onInstallStart(plugin.getName());
                    break;
                case INSTALL_SUCCESS:
                    listener.onInstallSuccess(plugin.getName());
                    break;
                case INSTALL_FAIL:
                    listener.onInstallFail(plugin.getName());
                    break;
            }
        }
    }

    public interface PluginLifecycleListener {
        void onPending(final String pluginName);
        void onDownloadStart(final String pluginName);
        void onDownloading(final String pluginName, long cur, long total);
        void onDownloadSuccess(final String pluginName);
        void onDownloadFail(final String pluginName);
        void onInstallStart(final String pluginName);
        void onInstallFail(final String pluginName);
        void onInstallSuccess(final String pluginName);
    }
}
