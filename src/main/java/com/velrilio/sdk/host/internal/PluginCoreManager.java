/*
 * Tracks downloaded core plugins on disk and chooses which one to run. init builds the directory
 * tree under the app's files dir and reads the built-in plugin from assets. It then loads history
 * notes into versions, newest first and capped at keepLimit. Next, each pb descriptor goes into
 * pluginMap only if it is compatible, has a history note and its plugin file passes a SHA-256
 * check; whatever fails is deleted. selectPlugin walks versions in order and takes the first
 * cached, compatible one without too many recorded crashes, falling back to the built-in plugin.
 * Rollback and cleanup reports are queued in pendingTasks and are only sent when runPendingTasks
 * is called.
 */
package com.velrilio.sdk.host.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.obbezo.sdk.common.utils.SharedPreferencesUtil;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.FileUtil;
import com.velrilio.sdk.release.ApplicationHolder;
import com.velrilio.sdk.release.HashVerifier;
import com.velrilio.sdk.release.ReportMessage;
import com.velrilio.sdk.release.SdkInfo;
import com.velrilio.sdk.release.SdkVersionNote;
import com.velrilio.sdk.release.VersionStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One shared instance is used through getInstance. Every File field stays null until init runs, so
 * the clear, load and path methods must not be called before it.
 */
public class PluginCoreManager {

    /**
     * Name of the SharedPreferences file holding keepLimit; updateKeepLimit writes it and init
     * reads it back.
     */
    public static final String SP_FILE_NAME = "tobid_sp_p";
    public static final String CORE_DIR_NAME = "core";

    // pb描述文件存储目录
    public File pbDir;
    // 插件以原始文件读取保存目录
    public File pluginDir;
    // 插件以dex文件读取保存目录
    public File dexDir;
    // 插件以odex文件保存目录
    public File odexDir;
    // 插件版本历史文件保存目录
    public File historyDir;

    // 根目录
    public File rootDir;

    // 系统默认内置插件
    public ReportMessage defaultPlugin;

    // 当前使用中的插件
    public ReportMessage currentPlugin;

    /**
     * Maximum number of history notes that loadHistory keeps; it starts at the default and is
     * replaced from preferences during init.
     */
    public int keepLimit = DEFAULT_KEEP_LIMIT;
    public static final String KEEP_LIMIT_KEY = "keep_limit";
    public static final int DEFAULT_KEEP_LIMIT = 3;

    // 历史版本信息
    public List<SdkVersionNote> versions = new CopyOnWriteArrayList<>();
    // 插件缓存;key: appName; value: 插件信息实体
    public final Map<String, ReportMessage> pluginMap = new ConcurrentHashMap<>();

    // 待处理的异步任务
    public final List<Runnable> pendingTasks = new ArrayList<>();

    // host版本；用于插件兼容性校验
    public String hostVersion;

    // sdk版本；用于插件兼容性校验
    public String sdkVersion;

    public static PluginCoreManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Stores and persists the new limit, then evicts cached plugins other than the built-in one. A
     * plugin is evicted if highestCoreVersion is positive and its sdkVersionCode is above it, or
     * if keepMap maps its name to TRUE; a highestCoreVersion of 0 or less turns the first rule
     * off. The new limit only trims history the next time loadHistory runs.
     */
    public void updateKeepLimit(int limit, Map<String, Boolean> keepMap, int highestCoreVersion) {
        this.keepLimit = limit;
        SharedPreferencesUtil.getSharedPreferences(ApplicationHolder.getInstance().application, SP_FILE_NAME).edit().putInt(KEEP_LIMIT_KEY, limit).apply();
        Set<String> removed = new HashSet<>();
        // Removing through the key-set iterator also removes the entry from the ConcurrentHashMap,
        // so the loop and the map stay in step.
        for (Iterator<String> iterator = pluginMap.keySet().iterator(); iterator.hasNext(); ) {
            String name = iterator.next();
            // Reads defaultPlugin.appName, so readDefaultPlugin must have set the built-in plugin
            // first.
            if (defaultPlugin.appName.equals(name)) {
                // 不能删除内置插件
                continue;
            }
            ReportMessage plugin = pluginMap.get(name);
            // Example: with highestCoreVersion 5, a plugin with sdkVersionCode 7 is evicted; with
            // highestCoreVersion 0 the same plugin falls through to the keepMap check.
            if (plugin != null && highestCoreVersion > 0 && plugin.sdkVersionCode.intValue() > highestCoreVersion) { // 高版本不兼容回退逻辑
                // deletePlugin returns true for any non-null plugin, so every evicted name found
                // in the map ends up in removed.
                if (deletePlugin(pluginMap.get(name))) {
                    removed.add(name);
                }
                iterator.remove();
            } else {
                Boolean keep = keepMap.get(name);
                if (Boolean.TRUE.equals(keep)) {
                    // 服务器指定删除的版本
                    if (deletePlugin(pluginMap.get(name))) {
                        removed.add(name);
                    }
                    iterator.remove();
                }
            }
        }
        // The report is sent only when at least one plugin was evicted.
        if (!removed.isEmpty()) { // 配置更新时删除版本点位
            // 核心版本删除上报
            PointHelper.getInstance().report("hot_update_delete", () -> buildDeleteParams(removed));
        }
    }

    /**
     * Builds the delete report from two comma-joined lists: the evicted names and the names still
     * cached. It reads pluginMap when invoked, so evicted names no longer appear in
     * core_version_list.
     */
    public static Map<String, String> buildDeleteParams(Set<String> removed) {
        Map<String, String> params = new HashMap<>();
        params.put("delete_versions", joinWithSeparator(new ArrayList<>(removed), ","));
        params.put("core_version_list", joinWithSeparator(InstanceHolder.get().getCachedVersions(), ","));
        return params;
    }

    /**
     * 缓存的版本列表
     *
     * @return 缓存中的版本名称
     */
    public List<String> getCachedVersions() {
        // Returns a copy, so callers can iterate it while pluginMap changes.
        return new ArrayList<>(pluginMap.keySet());
    }

    /**
     * 插件兼容性验证
     *
     * @param plugin 插件
     * @return 是否兼容
     */
    public final boolean isCompatible(ReportMessage plugin) {
        if (plugin != null) {
            return isHostMatch(plugin.packageName, plugin.channelId);
        }
        return false;
    }

    /**
     * host版本兼容性验证
     *
     * @param packageName sdk packageName
     * @param channelId   sdk channelId
     * @return 是否兼容
     */
    public final boolean isHostMatch(String packageName, String channelId) {
        // Both values must be non-empty and must match field by field: packageName against
        // hostVersion and channelId against sdkVersion, which init fixes to "1.1.3". A null
        // hostVersion therefore rejects every plugin.
        return !TextUtils.isEmpty(packageName) && packageName.equals(this.hostVersion) &&
                !TextUtils.isEmpty(channelId) && channelId.equals(this.sdkVersion);
    }

    /**
     * 内置默认插件
     *
     * @return 插件信息实体
     */
    public ReportMessage getDefaultPlugin() {
        return defaultPlugin;
    }

    /**
     * 插件选择逻辑
     *
     * @return 返回可使用的插件
     */
    public ReportMessage selectPlugin() {
        // The search runs only while no plugin is chosen; once currentPlugin is set, later calls
        // return it unchanged.
        if (currentPlugin == null) {
            Map<String, Integer> failedMap = VersionStore.getInstance().crashCounts;
            Map<String, Pair<Integer, Long>> launchFailedMap = VersionStore.getInstance().crashTimes;
            // loadHistory sorts versions by descending version code, so the newest usable version
            // wins and each skipped one falls back to an older one.
            for (SdkVersionNote note : versions) {
                ReportMessage plugin = pluginMap.get(note.getVersionName());
                if (plugin != null && isCompatible(plugin)) {
                    // 当前版本初始化失败次数过多，选择上一个版本
                    Integer count = failedMap.get(note.getVersionName());
                    // A version with three or more recorded failures is skipped. A RollbackTask is
                    // queued for each skip, and its report waits until runPendingTasks.
                    if (count != null && count > 2) {
                        pendingTasks.add(new RollbackTask(this));
                        continue;
                    }
                    // 版本冷启动失败次数过多，选择上一个版本
                    Pair<Integer, Long> pair = launchFailedMap.get(note.getVersionName());
                    if (pair != null && pair.first != null && pair.second != null) {
                        // The branches are checked in order, and the first match skips the
                        // version. Example: 4 failures with a duration of 8 match reason 1. 5
                        // failures with 15 fail the first duration test and match reason 2. 8
                        // failures with 60 keep the version, since the last rule needs more than
                        // 8.
                        if (pair.second <= 10L && pair.first > 3) {//时长不超过10且冷启动失败超过3次
                            pendingTasks.add(new RollbackTaskOne(this)); // 回滚点位上报，原因1
                            continue;
                        } else if (pair.second <= 20L && pair.first > 4) {//时长不超过20且冷启动失败超过4次
                            pendingTasks.add(new RollbackTaskTwo(this)); // 回滚点位上报，原因2
                            continue;
                        } else if (pair.second <= 50L && pair.first > 5) {//时长不超过50且冷启动失败超过5次
                            pendingTasks.add(new RollbackTaskThree(this)); // 回滚点位上报，原因3
                            continue;
                        } else if (pair.second > 50L && pair.first > 8) {//时长超过50且冷启动失败超过8次
                            pendingTasks.add(new RollbackTaskFour(this)); // 回滚点位上报，原因4
                            continue;
                        }
                    }
                    // 选择当前版本
                    currentPlugin = plugin;
                    return currentPlugin;
                }
            }
        }
        // If nothing qualifies, the built-in plugin is used; it stays null if readDefaultPlugin
        // failed.
        if (currentPlugin == null) {
            currentPlugin = defaultPlugin;
        }
        return currentPlugin;
    }

    /**
     * 执行待处理任务队列
     */
    public void runPendingTasks() {
        // Tasks run in queue order on the calling thread. A task must not add to pendingTasks
        // while this loop runs, since the ArrayList iterator would throw
        // ConcurrentModificationException.
        for (Runnable task : pendingTasks) {
            task.run();
        }
        pendingTasks.clear();
    }

    /**
     * 判断缓存中是否存在指定版本
     *
     * @param versionName 指定的插件名称
     * @return 插件如果不存在，则返回false
     */
    public boolean containsVersion(String versionName) {
        return pluginMap.containsKey(versionName);
    }

    /**
     * 清理插件；清除所有插件文件
     */
    public void clearAll() {
        // Only files directly inside each directory are deleted. The directories themselves are
        // left, and so are pluginMap, versions and currentPlugin.
        clearPbDir();
        clearPluginDir();
        clearOdexDir();
        clearDexDir();
        clearHistoryDir();
    }

    /**
     * 清除pb文件夹下的所有pb文件
     */
    public void clearPbDir() {
        // listFiles returns null when the directory cannot be listed, so this check keeps the loop
        // off a null array.
        if (pbDir.exists() && pbDir.listFiles() != null) {
            File[] files = pbDir.listFiles();
            for (File file : files) {
                // ignore return
                file.delete();
            }
        }
    }

    /**
     * 清除plugin文件夹下的所有文件
     */
    public void clearPluginDir() {
        if (pluginDir.exists() && pluginDir.listFiles() != null) {
            File[] files = pluginDir.listFiles();
            for (File file : files) {
                // ignore return
                file.delete();
            }
        }
    }

    /**
     * 清除odex文件夹下的所有文件
     */
    public void clearOdexDir() {
        if (odexDir.exists() && odexDir.listFiles() != null) {
            File[] files = odexDir.listFiles();
            for (File file : files) {
                // ignore return
                file.delete();
            }
        }
    }

    /**
     * 清除dex文件夹下的所有文件
     */
    public void clearDexDir() {
        if (dexDir.exists() && dexDir.listFiles() != null) {
            File[] files = dexDir.listFiles();
            for (File file : files) {
                // ignore return
                file.delete();
            }
        }
    }

    /**
     * 清除历史文件夹数据
     */
    public void clearHistoryDir() {
        if (historyDir.exists() && historyDir.listFiles() != null) {
            File[] files = historyDir.listFiles();
            for (File file : files) {
                // ignore return
                file.delete();
            }
        }
    }

    public void init(Context context) {
        // The order below matters. The directories must exist before the built-in plugin is copied
        // into pluginDir. hostVersion, sdkVersion and keepLimit must be set before loadHistory
        // filters and trims notes. loadCache needs both versions and defaultPlugin from the
        // earlier steps.
        this.rootDir = new File(context.getFilesDir(), "windmill");
        this.pluginDir = new File(rootDir, "p");
        this.pluginDir.mkdirs();
        this.odexDir = new File(rootDir, "od");
        this.odexDir.mkdirs();
        this.dexDir = new File(rootDir, "d");
        this.dexDir.mkdirs();
        this.pbDir = new File(rootDir, "pb");
        this.pbDir.mkdirs();
        this.historyDir = new File(rootDir, "ph");
        this.historyDir.mkdirs();
        this.hostVersion = SdkInfo.InstanceHolder.INSTANCE.getHostVersion();
        this.sdkVersion = "1.1.3";
        this.keepLimit = SharedPreferencesUtil.getSharedPreferences(context, SP_FILE_NAME).getInt(KEEP_LIMIT_KEY, DEFAULT_KEEP_LIMIT);
        readDefaultPlugin(context);// 读取内置插件
        loadHistory(); // 读取历史下载的插件
        loadCache(); // 读取沙盒内所有插件文件，如果校验通过，加入缓存
        VersionStore.getInstance().init(context);
    }

    /**
     * 读取内置插件
     */
    public final void readDefaultPlugin(Context context) {
        // [CRASH] 读取内置插件阶段
        CrashHandler.InstanceHolder.get().setInitRecord(new CrashHandler.InitRecord(CrashHandler.InitStage.READ_DEFAULT, null, null));
        // Any failure, including a missing asset or a failed copy check, is only logged, so init
        // carries on; defaultPlugin then stays as decoded, or null.
        try {
            this.defaultPlugin = ReportMessage.ADAPTER.decode(context.getAssets().open("windmill/athena/p.pb"));
            this.copyDefaultPlugin(context);
        } catch (Throwable t) {
            LogFactory.getLogger().e("Athena", () -> "PluginFinder:readDefault; error: " + t.getMessage());
        }
    }

    /**
     * 读取历史下载版本信息文件
     */
    public final void loadHistory() {
        // Notes that fail to load, or whose host and sdk values do not match, are deleted from
        // disk as well as skipped.
        if (this.historyDir.exists() && this.historyDir.listFiles() != null) {
            File[] files = this.historyDir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                // [CRASH] 读取历史记录阶段
                CrashHandler.InstanceHolder.get().setInitRecord(new CrashHandler.InitRecord(CrashHandler.InitStage.READ_HISTORY, file, null));
                SdkVersionNote versionNote = SdkVersionNote.loadNote(file.getAbsolutePath());
                if (versionNote != null && isHostMatch(versionNote.sdkPackageName, versionNote.apiVersionName)) {
                    versions.add(versionNote);
                } else {
                    // ignore return
                    file.delete();
                }
            }
        }
        if (!versions.isEmpty()) {
            ArrayList<SdkVersionNote> sorted = new ArrayList<>(versions);
            versions.clear();
            // Sorting by descending version code puts the newest note first; the copy, clear and
            // add steps rebuild the shared list in that order.
            Collections.sort(sorted, (left, right) -> Long.compare(right.getVersionCode(), left.getVersionCode()));
            versions.addAll(sorted);
        }
        if (!versions.isEmpty()) {
            // Pruning pass: notes with the same version code as the first are dropped as
            // duplicates, and any note past position keepLimit is dropped, with duplicates still
            // counting toward the position. Example with keepLimit 3 and codes 30, 30, 20, 10: the
            // second 30 is a duplicate and 10 is fourth, so 30 and 20 remain.
            int lastVersionCode = 0;
            List<SdkVersionNote> waitDelete = new ArrayList<>();
            int index = 0;
            for (SdkVersionNote v : versions) {
                if (lastVersionCode == 0) {
                    lastVersionCode = v.getVersionCode();
                } else if (v.getVersionCode() >= lastVersionCode) {
                    waitDelete.add(v);
                }
                ++index;
                if (index > keepLimit) {
                    waitDelete.add(v);
                }
            }
            for (SdkVersionNote vnote : waitDelete) {
                // The history file is deleted by its version key, the same name saveToHistory
                // writes.
                new File(this.historyDir, vnote.getVersionKey()).delete();
            }
            versions.removeAll(waitDelete);
        }
    }

    /**
     * 读取沙盒内所有插件文件，如果校验通过，加入缓存
     */
    public final void loadCache() {
        // keep collects the plugin file names backed by a valid pb. corrupt collects the names of
        // plugins rejected as incompatible or lacking a history note, so they can be reported
        // together later.
        Set<String> keep = new HashSet<>();
        Set<String> corrupt = new HashSet<>();
        // 读取pb文件夹下的所有pb文件
        if (this.pbDir.exists() && this.pbDir.listFiles() != null) {
            Set<File> waitDelete = new HashSet<>();
            File[] files = this.pbDir.listFiles();
            if (files != null) {
                for (File pbFile : files) {
                    // [CRASH] 读取所有pb文件阶段
                    CrashHandler.InstanceHolder.get().setInitRecord(new CrashHandler.InitRecord(CrashHandler.InitStage.READ_PB, pbFile, null));
                    try {
                        // Any read or decode error lands in the catch below, and the pb is
                        // deleted.
                        ReportMessage p = ReportMessage.ADAPTER.decode(new FileInputStream(pbFile));
                        if (p == null) {
                            waitDelete.add(pbFile);
                            continue;
                        }
                        // 内存缓存中存在时，则删除
                        if (this.pluginMap.containsKey(p.appName)) {
                            waitDelete.add(pbFile);
                            continue;
                        }
                        // 判断是否是sdk匹配的插件版本
                        if (!isCompatible(p)) {
                            waitDelete.add(pbFile);
                            // 标记不兼容，后面统一上报
                            corrupt.add(p.appName);
                            continue;
                        }
                        // 判断是否存在对应的历史版本记录
                        SdkVersionNote note = findVersion(p.appName);
                        if (note == null) {
                            waitDelete.add(pbFile);
                            // 标记不兼容，后面统一上报
                            corrupt.add(p.appName);
                            continue;
                        }
                        String pluginFileName = buildFileName(p);
                        // Every core file is saved (saveCoreFiles, copyDefaultPlugin) and loaded
                        // (PluginManager.createPlugin) in the plugin directory, whatever its kind.
                        File pluginFile = new File(pluginDir, pluginFileName);
                        // requestId is the expected SHA-256 digest. Passing false leaves a bad
                        // plugin file in place here; the pluginDir sweep below removes it, because
                        // its name never enters keep.
                        if (verifyFile(pluginFile, p, false)) {
                            this.pluginMap.put(p.appName, p);
                            keep.add(pluginFileName);
                        } else {
                            waitDelete.add(pbFile);
                        }
                    } catch (Throwable t) {
                        waitDelete.add(pbFile);
                    }
                }
            }
            // 删除无效pb文件
            for (File file : waitDelete) {
                // ignore return
                file.delete();
            }
        }
        // 缓存列表打印
        LogFactory.getLogger().d("Athena", () -> "coreCahce: " + pluginMap);
        // 删除插件文件夹中没有pb文件的插件
        if (this.pluginDir.exists() && this.pluginDir.listFiles() != null) {
            File[] files = this.pluginDir.listFiles();
            if (files != null) {
                for (File p : files) {
                    // The built-in plugin's file is never in keep, so it is skipped by name; this
                    // needs defaultPlugin to be set.
                    if (p.getName().equals(buildFileName(defaultPlugin))) {
                        continue;
                    }
                    if (!keep.contains(p.getName())) {
                        // ignore return
                        p.delete();
                        // 同时删除对应的od文件
                        new File(odexDir, p.getName() + ".odex").delete();
                    }
                }
            }
        }

        // 删除dex文件夹中没有pb文件的插件
        if (this.dexDir.exists() && this.dexDir.listFiles() != null) {
            File[] files = this.dexDir.listFiles();
            if (files != null) {
                for (File p : files) {
                    // dex files are matched by the same timestamp-deviceId name as plugin files.
                    if (!keep.contains(p.getName())) {
                        // ignore return
                        p.delete();
                    }
                }
            }
        }

        // 记录不兼容插件列表
        if (!corrupt.isEmpty()) {
            // The DeleteVersionTask only runs when runPendingTasks is called.
            this.pendingTasks.add(new DeleteVersionTask(this, corrupt));
        }
    }

    /**
     * 验证指定文件是否匹配指定插件
     */
    public boolean verifyFile(File file, ReportMessage p, boolean delete) {
        // Returns false for a missing file or a digest mismatch. With delete true, the finally
        // removes the file in those cases, and also when the digest check throws, though that
        // exception still propagates.
        boolean result = false;
        try {
            if (file.exists()) {
                result = HashVerifier.verifyFileDigest(file, HashVerifier.HashAlgorithm.SHA256, p.requestId);
            }
        } finally {
            if (delete && !result) {
                // ignore return
                file.delete();
            }
        }
        return result;
    }

    public String buildFileName(ReportMessage plugin) {
        // Example: timestamp 42 and deviceId "x" give "42-x". A plugin's pb, plugin and dex files
        // share this name, and its odex file adds ".odex".
        return String.format("%d-%s", plugin.timestamp, plugin.deviceId);
    }

    /**
     * 将内置默认插件复制到插件目录
     */
    public final boolean copyDefaultPlugin(Context context) {
        // Returns true when a verified copy already exists or the asset copy succeeds; returns
        // false when there is no built-in plugin or the copy fails.
        if (this.defaultPlugin == null) {
            return false;
        }
        String fileName = buildFileName(this.defaultPlugin);
        File file = new File(this.pluginDir, fileName);
        // 存在直接读取
        if (file.exists()) {
            // 校验一下
            boolean verify = HashVerifier.verifyFileDigest(file, HashVerifier.HashAlgorithm.SHA256, this.defaultPlugin.requestId);
            if (verify) {
                return true;
            } else {
                file.delete();
            }
        }
        // 从assets复制内置插件
        try {
            // The asset path is the plugin's deviceId under windmill/athena/, the same folder as
            // the p.pb descriptor.
            FileUtil.copyFile(context.getAssets().open("windmill/athena/" + this.defaultPlugin.deviceId), file.getAbsolutePath());
            // The copy is marked read-only, and the result of that call is not checked.
            file.setReadOnly();
            return true;
        } catch (Throwable t) {
            if (LogFactory.getDebugger().isDebug()) {
                t.printStackTrace();
            }
        }
        return false;
    }

    public String toOdexName(String fileName) {
        return fileName + ODEX_SUFFIX;
    }

    /**
     * 保存到历史记录
     */
    public boolean saveToHistory(ReportMessage plugin) {
        // The note holds the host and sdk values that loadHistory later checks with isHostMatch,
        // and it is stored under its version key in historyDir.
        SdkVersionNote v = new SdkVersionNote(plugin.packageName, plugin.channelId, plugin.sdkVersionCode, plugin.appName, plugin.requestId, plugin.timestamp);
        return SdkVersionNote.saveNote(v, new File(this.historyDir, v.getVersionKey()).getAbsolutePath());
    }

    /**
     * 校验插件文件，校验失败时删除
     */
    public boolean verifyAndDelete(File target, ReportMessage pluginMessage) {
        return verifyFile(target, pluginMessage, true);
    }

    /**
     * 获取插件对应的历史版本信息
     */
    public final SdkVersionNote findVersion(String versionName) {
        // Scans linearly in versions order, so with several matches the first, highest-coded note
        // is returned; returns null when none match.
        for (SdkVersionNote v : this.versions) {
            if (v.getVersionName().equals(versionName)) {
                return v;
            }
        }
        return null;
    }

    /**
     * 只删除历史版本记录，原始文件不动
     */
    public final void removeVersion(String appName) {
        // Only the note is removed here; pb, plugin and odex files stay, and deletePlugin is what
        // removes those as well.
        SdkVersionNote version = findVersion(appName);
        if (version != null) {
            this.versions.remove(version);
            // ignore return
            new File(this.historyDir, version.getVersionKey()).delete();
        }
    }

    /**
     * 获取pb文件目录路径
     */
    public String getPbDirPath() {
        return pbDir.getAbsolutePath();
    }

    public String getPluginDirPath() {
        return pluginDir.getAbsolutePath();
    }

    public String getOdexDirPath() {
        return odexDir.getAbsolutePath();
    }

    public String getDexDirPath() {
        return dexDir.getAbsolutePath();
    }

    public static final String ODEX_SUFFIX = ".odex";

    /**
     * The instance is created when this holder class is first loaded, and the JVM's class
     * initialization makes that happen once, even across threads.
     */
    public static final class InstanceHolder {

        public static final PluginCoreManager INSTANCE = new PluginCoreManager();

        public static PluginCoreManager get() {
            return INSTANCE;
        }
    }

    /**
     * 从指定的插件列表里面和已缓存中移除指定的版本
     *
     * @param plugin 指定的插件
     */
    public final boolean deletePlugin(ReportMessage plugin) {
        // Returns false only for a null plugin; any other call returns true whether or not the
        // deletions succeed. pluginMap is never touched here, so callers such as updateKeepLimit
        // remove the entry themselves.
        if (plugin == null) {
            return false;
        }
        // The crash record, pb file and history note are always removed, so loadCache will not
        // reload this plugin on the next start.
        VersionStore.getInstance().removeCrashRecord(ApplicationHolder.getInstance().application, plugin.appName);
        String fileName = buildFileName(plugin);
        File pbFile = new File(this.pbDir, fileName);
        pbFile.delete();
        // 删除历史版本记录
        removeVersion(plugin.appName);
        // 不影响当前使用的插件
        if (currentPlugin != null && currentPlugin.appName.equals(plugin.appName)) {
            return true;
        }
        // versionCode 0 selects pluginDir; any other value selects dexDir.
        File pluginFile = new File(plugin.versionCode.intValue() == 0 ? this.pluginDir : this.dexDir, fileName);
        pluginFile.delete();
        File odexFile = new File(this.odexDir, toOdexName(fileName));
        odexFile.delete();
        return true;
    }

    public static String joinWithSeparator(List<String> rezipVer, CharSequence separator) {
        // Null or empty input yields an empty string.
        if (rezipVer == null || rezipVer.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String ver : rezipVer) {
            builder.append(ver).append(separator);
        }
        // Drops exactly one trailing character, which fits the single-character separator every
        // caller passes. Example: ["a","b"] builds "a,b," and returns "a,b".
        return builder.substring(0, builder.length() - 1);
    }
}
