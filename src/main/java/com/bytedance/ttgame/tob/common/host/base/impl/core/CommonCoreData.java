/*
 * Holds process-wide SDK state in one eagerly created instance: the application context, parsed
 * config, union mode, user and session identifiers, plugin versions, privacy consent and
 * cloud-environment flags. init must run before most other methods, since it stores the context,
 * parses the config, builds the component info, fetches the event delegate and resolves the union
 * mode that later calls read. Events flow through sendLog, which prefixes the name and merges
 * shared parameters before handing them to the delegate. sendLogWithCache writes events to a cache
 * repository until onAppLogPrepared sets a flag and replays them on the disk executor. Several
 * values are persisted through CachedDataUtils so they survive restarts. Many methods first call
 * PatchProxy.proxy and return its result instead of running their own body when that result is
 * non-null.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ConfigJsonParser;
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.bytedance.ttgame.tob.common.host.framework.util.UUIDUtils;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.common.host.ApmInsightHelper;
import jaldalix.common.host.InitSwitchManager;
import jaldalix.common.host.ComponentsInfo;
import jaldalix.common.host.SessionEventObserver;
import jaldalix.common.host.EarlySettingsFetcher;
import jaldalix.common.host.ApkChannelUtils;
import jaldalix.common.host.ComponentSwitchConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CommonCoreData {
    private static final String TAG = "CommonCoreData";
    /**
     * Key of the consent boolean, read and written through CachedDataUtils without a repository
     * name.
     */
    private static final String KEY_IS_AGREE_PRIVACY_PROTECTION = "is_agree_privacy_protection";
    /**
     * Repository where events wait until the event pipeline is ready; each key has the form
     * name#counter_millis.
     */
    private static final String REPO_NAME_CACHED_APPLOG_DATA = "cached_applog_data";
    /**
     * Repository of channel-to-version ints written by cachedAllPluginVersion and read back when
     * the in-memory map is empty.
     */
    private static final String REPO_NAME_CACHED_PLUGIN_VERSION = "repo_name_cached_plugin_version";
    private static final String KEY_INSTALL_RANDOM_ID = "install_random_id";
    /**
     * Key holding the union mode resolved on the previous init, which initUnionMode compares
     * against the current config.
     */
    private static final String FIRST_UNION_MODE = "first_union_mode";

    /**
     * Passed to this class's PatchProxy.proxy checks; the anonymous runnables below declare their
     * own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created when the class loads, so the constructor's class probe runs once; context, config
     * and delegate stay null until init.
     */
    private static CommonCoreData sInstance = new CommonCoreData();

    /**
     * Fixed name and numeric code returned as is by getHostVersion.
     */
    private final Pair<String, Integer> hostVersion = new Pair<>("2.5.0.0-rc6", 25000);
    /**
     * Filled only by setPluginVersion; while it is empty, getAllPluginVersion serves the versions
     * persisted by an earlier setPluginVersion call.
     */
    private final Map<String, Integer> allPluginVersion = new HashMap<>();

    private String mSessionValue;
    /**
     * Starts as an empty string rather than null.
     */
    private String mUserId = "";
    private Context appContext;
    private Activity mGameActivity;
    private CommonConfig mConfig;

    // 隐私协议
    private boolean needInitOnPrivacyAgreed = false;

    /**
     * Fixed in the constructor from the class probe and never changed.
     */
    private final boolean isPluginSdk;
    private ComponentsInfo componentsInfo;

    // 默认联运模式未初始化
    private int mUnionMode = -1;

    /**
     * Shared parameters merged into every event sent by sendLog unless the event already has that
     * key; initUnionMode adds union_mode here.
     */
    private final HashMap<String, Object> mExternalParams = new HashMap<>();
    /**
     * False until onAppLogPrepared; while false, sendLogWithCache stores events instead of sending
     * them.
     */
    private boolean isAppLogPrepared = false;
    /**
     * Incremented once per cached event so two events with the same name in the same millisecond
     * still get distinct cache keys.
     */
    public AtomicInteger counter = new AtomicInteger(0);
    private final HashMap<String, String> mDebugInfoParams = new HashMap<>();

    /**
     * -1 means not yet loaded from the cache in this process.
     */
    private long mInstallRandomId = -1;
    /**
     * Null means never set; getEnv then falls back to the channel and init config instead of this
     * flag.
     */
    private Boolean runningCloud;
    private boolean cloudTest = false;

    /**
     * Joined component string, computed once by getComponents and reused while non-empty.
     */
    private String mComponents = null;
    /**
     * Generated once per instance, and so once per process, because only the single instance
     * exists.
     */
    private final String launchId =  UUIDUtils.INSTANCE.getUUID();
    /**
     * Only the first non-null value passed to setInitConfig is kept.
     */
    private InitConfig initConfig = null;
    private DygameLogExtra logExtra = null;
    private AppLogDelegate appLogDelegate;
    /**
     * Sets isPluginSdk to true only when the class can be loaded; an Exception from the lookup
     * leaves it false.
     */
    private CommonCoreData() {
        boolean existClass = false;
        try {
            Class.forName("com.bytedance.ttgame.tob.packer.common.BuildConfig");
            existClass = true;
        } catch (Exception ignore) {
        }
        isPluginSdk = existClass;
    }

    public static CommonCoreData getInstance() {
        return sInstance;
    }

    /**
     * The order matters: mConfig must be parsed before initUnionMode reads unionMode and osdkType,
     * and appLogDelegate must be set before sendLog can deliver anything.
     */
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "24890affa46a36e0b81f8365b647ef9e")
                != null) return;
        // Keeps the application context rather than the passed one, so an Activity passed here is
        // not held.
        this.appContext = context.getApplicationContext();
        mConfig = ConfigJsonParser.parse(context, CommonConfig.class);
        componentsInfo = new ComponentsInfo(context);
        appLogDelegate = ServiceManager.getService(HostService.class).getAppLogDelegate();
        // Registers a SessionEventObserver with the delegate on each init call.
        appLogDelegate.addSessionHook(new SessionEventObserver());
        // Runs last because it reads mConfig and calls addEventExternalParam.
        initUnionMode();
    }

    /**
     * Synchronized so concurrent callers cannot both see initConfig as null; later calls and null
     * arguments leave the stored value unchanged.
     */
    public synchronized void setInitConfig(InitConfig config) {
        if(initConfig ==null && config!=null){
            initConfig = config;
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public CommonConfig getConfig() {
        return mConfig;
    }

    /**
     * 是否为插件版 SDK（存在 packer 的 BuildConfig 类）
     *
     * @return isPluginSdk
     */
    public boolean isPluginSdk() {
        return isPluginSdk;
    }

    public int getUnionMode() {
        return mUnionMode;
    }

    /**
     * 宿主版本
     * @return Pair.first 版本名
     *         Pair.second 版本序号
     */
    public Pair<String, Integer> getHostVersion() {
        return hostVersion;
    }

    /**
     * 插件渠道版本
     */
    public Pair<String, Integer> getPluginVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "52297a765f18a5cfc4039a4313a95bd4");
        if (result != null) {
            return (Pair) result.result;
        }
        // Delegates to IPluginContext.getChannelVersion instead of reading local state.
        return ServiceManager.getService(IPluginContext.class).getChannelVersion();
    }

    /**
     * 插件渠道版本
     */
    public Map<String, Integer> getAllPluginVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6447f97355047a8adbf17a9c246edc50");
        if (result != null) {
            return (Map) result.result;
        }
        // The final field is never null, so in practice this falls back to the cache only when
        // setPluginVersion has not stored anything yet.
        if (allPluginVersion == null || allPluginVersion.isEmpty()) {
            return getAllPluginVersionFromCached();
        }
        return allPluginVersion;
    }

    /**
     * Builds a new map from the persisted repository, dropping entries whose key or value is null
     * or whose value is not an Integer; with cache {"a":3, "b":"x"} the result is {"a":3}, and a
     * missing or empty repository gives an empty map.
     */
    private Map<String, Integer> getAllPluginVersionFromCached() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2a145bb28bba98bbd361f4601c576270");
        if (result != null) {
            return (Map) result.result;
        }
        Map<String, Integer> pluginVersion = new HashMap<>();

        Map<String, Object> cachedPluginVersionMap = CachedDataUtils.getAll(REPO_NAME_CACHED_PLUGIN_VERSION);
        if (cachedPluginVersionMap == null || cachedPluginVersionMap.isEmpty()) {
            return pluginVersion;
        }

        for (Map.Entry<String, Object> itemEntry : cachedPluginVersionMap.entrySet()) {
            if (itemEntry == null || itemEntry.getKey() == null || itemEntry.getValue() == null) {
                continue;
            }

            if (itemEntry.getValue() instanceof Integer) {
                pluginVersion.put(itemEntry.getKey(), (Integer) itemEntry.getValue());
            }
        }
        return pluginVersion;
    }


    /**
     * Replaces the in-memory contents with the given map, then persists it asynchronously.
     */
    public void setPluginVersion(Map<String, Integer> pluginVersion) {
        if (PatchProxy.proxy(new Object[]{pluginVersion}, this, changeQuickRedirect, false, "4516c68635db06aa8edc6f03403bf254") != null) return;
        allPluginVersion.clear();
        allPluginVersion.putAll(pluginVersion);
        cachedAllPluginVersion(pluginVersion);
    }

    /**
     * Writes each channel and version on the disk executor; it only adds or overwrites keys, so
     * channels persisted by earlier calls stay in the repository.
     */
    private void cachedAllPluginVersion(Map<String, Integer> pluginVersion) {
        if (PatchProxy.proxy(new Object[]{pluginVersion}, this, changeQuickRedirect, false, "dae3c101e2140f1a4660254f4ca1b634") != null)
            return;
        // A null or empty map writes nothing.
        if (pluginVersion == null || pluginVersion.isEmpty()) {
            return;
        }

        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0f643756d46f2ceaaf3004a158d065a6") != null) {
                    return;
                }
                for (Map.Entry<String, Integer> e : pluginVersion.entrySet()) {
                    if (e == null)
                        continue;

                    String channel = e.getKey();
                    Integer version = e.getValue();
                    // Entries with a null channel or version are skipped rather than stored.
                    if (channel == null || version == null)
                        continue;
                    CachedDataUtils.putInt(REPO_NAME_CACHED_PLUGIN_VERSION, channel, version);
                }
            }
        });
    }

    public String getSessionValue() {
        return mSessionValue;
    }

    public void setSessionValue(String sessionValue) {
        this.mSessionValue = sessionValue;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    public void setGameActivity(Activity mGameActivity) {
        this.mGameActivity = mGameActivity;
    }

    /**
     * A null map is ignored; keys already present are overwritten by the new values.
     */
    public void addEventExternalParams(HashMap<String, Object> externalParams) {
        if (PatchProxy.proxy(new Object[]{externalParams}, this, changeQuickRedirect, false, "bb99e716031e09661046c76260a48795") != null)
            return;
        if (externalParams != null) {
            this.mExternalParams.putAll(externalParams);
        }
    }

    public void addEventExternalParam(String key, Object value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "4cc798d3a6e3f0c2a1e39091b141fe11") != null)
            return;
        // An empty key or a null value is ignored, so a stored parameter cannot be cleared through
        // this method.
        if (TextUtils.isEmpty(key) || value == null) return;
        this.mExternalParams.put(key, value);
    }

    /**
     * Same as sendLog(true, event, params), so the event name gets the osdk_ prefix.
     */
    public void sendLog(String event, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{event, params}, this, changeQuickRedirect, false, "6d8986dc401d9e482d90654d11a3bf62") != null)
            return;
        sendLog(true, event, params);
    }

    /**
     * 发送埋点
     *
     * @param needPrefix true：事件加前缀
     * @param event        事件名
     * @param params     事件参数
     */
    public void sendLog(boolean needPrefix, String event, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(needPrefix ? (byte) 1 : (byte) 0), event, params}, this, changeQuickRedirect, false, "40798c54beebf56b0b6160d0cda82a9a") != null)
            return;
        try {
            // "init" becomes "osdk_init", "osdk_init" stays as it is, and an empty or null name is
            // passed on unchanged.
            if (needPrefix && !TextUtils.isEmpty(event) && !event.startsWith("osdk_")) {
                event = "osdk_" + event;
            }

            // Calls syncDidToHeader on the helper before each event is sent.
            ApmInsightHelper.INSTANCE.syncDidToHeader();
            if (params == null) {
                params = new JSONObject();
            }
            // Set with put, so it overwrites any platform_app_id the caller supplied.
            params.put("platform_app_id", "3176");
            // Attribution is added only when ApkChannelUtils returns a non-empty value.
            String attribution = ApkChannelUtils.getAttribution();
            if(!TextUtils.isEmpty(attribution)) {
                params.put("attribution", attribution);
            }
            // Added only when ApkChannelUtils returns a non-empty value.
            String ticketId = ApkChannelUtils.getTicketId();
            if(!TextUtils.isEmpty(ticketId)) {
                params.put("ticket_id",ticketId);
            }

            if (!mExternalParams.isEmpty()) {
                // Keys are copied into a list before the loop; params.has skips any key the caller
                // or the steps above already set, so those values win: params {"union_mode":5}
                // keeps 5.
                List<String> keyList = new ArrayList<>(mExternalParams.keySet());
                for (String key : keyList) {
                    if (!params.has(key)) {
                        params.put(key, mExternalParams.get(key));
                    }
                }
            }
            // A null delegate, for example before init, throws here and lands in the catch below.
            appLogDelegate.onEventV3(event, params);
        } catch (Throwable e) {
            // In debug mode any failure is rethrown as a RuntimeException to the caller; otherwise
            // it is only logged.
            if(ServiceManager.getService(ICoreDataService.class).isDebugMode()){
                throw new RuntimeException("sendLog exception: " + e, e);
            } else {
                ALogger.w(TAG, "sendLog exception: " + e, e);
            }
        }
    }


    /**
     * Once AppLog is prepared, this sends at once with the prefix. Before that, the raw name and
     * params are cached and later replayed through sendLog, so the prefix and shared parameters
     * are applied at replay time, not now.
     */
    public void sendLogWithCache(String eventName, JSONObject eventParams, boolean asyncCache) {
        if (PatchProxy.proxy(new Object[]{eventName, eventParams, Byte.valueOf(asyncCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "518451941b1cc27218b02df31391daf5") != null)
            return;
        if (isAppLogPrepared) {
            sendLog(eventName, eventParams);
            return;
        }
        // A null eventParams is cached as an empty JSON object.
        JSONObject params = eventParams != null ? eventParams : new JSONObject();
        Runnable cacheRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "026618343419664058cde0efa0548797") != null)
                    return;
                // With eventName "login", counter 3 and time 1000 ms, the key is "login#3_1000";
                // replay keeps only the part before the first '#', so a name that itself contains
                // '#' comes back shortened.
                String saveKey = eventName + '#' + counter.incrementAndGet() + '_' + System.currentTimeMillis();
                CachedDataUtils.putString(REPO_NAME_CACHED_APPLOG_DATA, saveKey, params.toString());
                ALogger.d(TAG, "cacheAppLogData: " + eventName + "|" + params);
            }
        };
        // true hands the write to the disk executor; false writes on the caller's thread before
        // this method returns.
        if (asyncCache) {
            AppExecutors.getInstance().diskIO().execute(cacheRunnable);
        } else {
            cacheRunnable.run();
        }
    }

    /**
     * AppLog 就绪后发送之前缓存的埋点
     */
    public void onAppLogPrepared() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "13a8f5fad1804ca117f0d48447d753a2") != null)
            return;
        // Set before the replay is queued, so events logged from now on go straight to sendLog
        // instead of the cache.
        isAppLogPrepared = true;
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f3345d0cb6457cb1faf9e967a360d0d6") != null)
                    return;
                Map<String, Object> map = CachedDataUtils.getAll(REPO_NAME_CACHED_APPLOG_DATA);
                if (map == null || map.size() == 0) return;
                // The repository is cleared right after it is read, so a later call does not
                // resend this batch.
                CachedDataUtils.clear(REPO_NAME_CACHED_APPLOG_DATA);
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    try {
                        // Event name is the key segment before the first '#', matching the key
                        // format built in sendLogWithCache.
                        String eventName = entry.getKey().split("#")[0];
                        // An entry whose value does not parse as JSON throws here and is skipped
                        // by the empty catch, without stopping the other entries.
                        JSONObject eventParams = new JSONObject(entry.getValue().toString());
                        sendLog(eventName, eventParams);
                        ALogger.d(TAG, "sendCachedAppLogData: " + eventName + "|" + eventParams);
                    } catch (Exception ignore) {
                    }
                }
            }
        });
    }

    public void addDebugInfoParam(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "10fba6a364290ac1ef752f786139a22a") != null)
            return;
        // Same rule as addEventExternalParam: an empty key or a null value is ignored.
        if (TextUtils.isEmpty(key) || value == null) return;
        this.mDebugInfoParams.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so the caller's changes affect later reads.
     */
    public HashMap<String, String> getDebugInfoParams() {
        return mDebugInfoParams;
    }

    public String getSettingsResponse() {
        // Returns the JSON text held in EarlySettingsFetcher's static field.
        return EarlySettingsFetcher.responseJson;
    }

    public boolean isNeedInitOnPrivacyAgreed() {
        return needInitOnPrivacyAgreed;
    }

    public void setNeedInitOnPrivacyAgreed(boolean need) {
        needInitOnPrivacyAgreed = need;
    }

    /**
     * 用户是否同意隐私协议
     *
     * @return true 用户同意
     */
    public boolean isPrivacyAgreed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "894370f7164e528c5b078157ad6bf1b8");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Defaults to false when no consent has ever been stored.
        return CachedDataUtils.getBoolean(KEY_IS_AGREE_PRIVACY_PROTECTION, false);
    }

    /**
     * 设置用户是否同意了隐私协议
     *
     * @param privacyAgreed true 同意
     */
    public void setPrivacyAgreed(boolean privacyAgreed) {
        if (PatchProxy.proxy(new Object[]{(byte) (privacyAgreed ? 1 : 0)}, this, changeQuickRedirect, false, "a30ff1fb22b2f96b2320c17d58fb8ed6") != null)
            return;
        // Persisted through CachedDataUtils, so the value survives restarts; initUnionMode may
        // reset it to false.
        CachedDataUtils.putBoolean(KEY_IS_AGREE_PRIVACY_PROTECTION, privacyAgreed);
    }


    /**
     * 获取安装随机ID
     *
     * @return 安装随机ID
     */
    public long getInstallRandomId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8f92598153472de6b1baf7f8ef9bf531");
        if (result != null) {
            return (Long) result.result;
        }
        // -1 means not yet loaded, so the cache is read at most once after a value has been found
        // or generated.
        if (mInstallRandomId != -1) return mInstallRandomId;
        mInstallRandomId = CachedDataUtils.getLong(KEY_INSTALL_RANDOM_ID, -1);
        // Generated and persisted only when nothing was stored, so the same ID is returned across
        // launches while the cache keeps it.
        if (mInstallRandomId == -1) {
            mInstallRandomId = Math.abs(new Random().nextLong());
            CachedDataUtils.putLong(KEY_INSTALL_RANDOM_ID, mInstallRandomId);
        }
        return mInstallRandomId;
    }

    /**
     * 以配置的联运模式为准，值为 100 时按 osdkType 推断
     */
    private void initUnionMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8ea40ef40e6283f9f492f58c99591448") != null)
            return;
        // Union mode resolved on the previous launch, or -1 on first run.
        int cachedFirstUnionMode = CachedDataUtils.getInt(FIRST_UNION_MODE, -1);
        // Compares with the raw configured value: a previous mode of 0 with config 1 resets
        // consent to false, but config 100 resolving to 1 through osdkType does not.
        if (cachedFirstUnionMode == 0 && mConfig.unionMode == 1) {
            setPrivacyAgreed(false);
        }
        int realUnionMode = mConfig.unionMode;
        // 100 means the mode is derived from osdkType; an unmatched osdkType yields 100 again.
        if (realUnionMode == 100) {
            realUnionMode = getUnionModeByOsdkType(mConfig.osdkType);
        }
        // Persisted for the comparison on the next launch.
        CachedDataUtils.putInt(FIRST_UNION_MODE, realUnionMode);
        mUnionMode = realUnionMode;
        // Stored as a shared parameter, so every later event carries union_mode.
        addEventExternalParam("union_mode", realUnionMode);
    }

    /**
     * Maps known osdkType strings to mode numbers; a null or unknown value returns 100 because
     * each comparison calls equals on the literal.
     */
    private int getUnionModeByOsdkType(String osdkType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{osdkType}, this, changeQuickRedirect, false, "b9e090eea897932f4a94032890560aca");
        if (result != null) {
            return (Integer) result.result;
        }
        if ("Android_Merge".equals(osdkType)) {
            return 1;
        } else if ("Android_GameId".equals(osdkType)) {
            return 1;
        } else if ("Android_Official".equals(osdkType)) {
            return 2;
        } else if ("Omnichannel_DataLink".equals(osdkType)) {
            return 11;
        } else if ("Omnichannel_ActivityLink".equals(osdkType)) {
            return 12;
        }
        return 100;
    }

    private String mUserUniqueIdLast;
    private static final String CACHED_KEY_USER_UNIQUE_ID_LAST = "cached_user_unique_id_last";

    /**
     * 设置用户唯一标识
     */
    public void setUserUniqueId(String userUniqueId) {
        if (PatchProxy.proxy(new Object[]{userUniqueId}, this, changeQuickRedirect, false, "50b664979f4942749cf25fac7067c975") != null)
            return;
        if (StringUtil.isNullOrEmpty(userUniqueId)) return;
        mUserUniqueIdLast = userUniqueId;
        CachedDataUtils.putString(CACHED_KEY_USER_UNIQUE_ID_LAST, userUniqueId);
    }

    /**
     * Prefers the in-memory value, then the persisted one, and returns an empty string when
     * neither exists.
     */
    public String getUserUniqueId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e528c8fabf4398bb4b0ef851b75a1f86");
        if (result != null) {
            return (String) result.result;
        }
        if (StringUtil.isNotNullOrEmpty(mUserUniqueIdLast)) return mUserUniqueIdLast;
        return CachedDataUtils.getString(CACHED_KEY_USER_UNIQUE_ID_LAST, "");
    }

    /**
     * 获取是否运行在云上.
     *
     * @return 是否运行在云上
     */
    @Deprecated
    public boolean isRunningCloud() {
        // An unset flag reads as false.
        return null != runningCloud ? runningCloud : false;
    }

    /**
     * True only when getEnv resolves to "cloud_game", so an unset flag still counts when the
     * channel is cloud_game.
     */
    public boolean isRunningCloudBackChannel(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2d21bba6766c5e74b90ba70c6cec6c5a");
        if (result != null) {
            return (Boolean) result.result;
        }
        String env = getEnv();
        return  "cloud_game".equals(env);
    }

    public void setRunningCloud(boolean isRunningCloud) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isRunningCloud ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b0e8ad0d9ca220029cf52f6dc3992ba2") != null)
            return;
        runningCloud = isRunningCloud;
    }

    public boolean isCloudTest() {
        return cloudTest;
    }


    public void setCloudTest(boolean cloudTest) {
        this.cloudTest = cloudTest;
    }

    /***
     * 获取环境信息
     * @return env
     */
    public String getEnv(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0fe90a89708e22d36a2670ddb328fbd0");
        if (result != null) {
            return (String) result.result;
        }
        if(null != runningCloud){
            if(runningCloud){
                return "cloud_game";
            } else {
                if(initConfig!=null && initConfig.getCloudGameInfo()!=null){
                    return "cloud_game_3rd";
                }

                return "osdk";
            }
        }
        String channel = ApkChannelUtils.getChannel();
        if(!TextUtils.isEmpty(channel) && "cloud_game".equals(channel)){
            return "cloud_game";
        }
        if(initConfig!=null && initConfig.getCloudGameInfo()!=null){
            return "cloud_game_3rd";
        }
        return "osdk";
    }


    /*
      is_cloud_game 取值说明：1 云游戏；2 第三方云游戏；0 非云游戏
     */
    public int getIsCloudGameValue(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "92ddded738e1275bd644c7176d1970a7");
        if (result != null) {
            return (Integer) result.result;
        }
        String env = getEnv();

        if(env.equals("cloud_game")){
            return 1;
        }else if(env.equals("cloud_game_3rd")){
            return 2;
        }
        return 0;
    }

    /*
    组件列表以 "_" 连接成字符串，例如：account_ads_iap
     */
    public String getComponents() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d3939010f1de075fdde659aaf3ec9dd9");
        if (result != null) {
            return (String) result.result;
        }
        if(!TextUtils.isEmpty(mComponents)) {
            return mComponents;
        }
        String res = "";
        try {
            List<String> list = componentsInfo.getNonCommonComponents();

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append("_");
                }
                sb.append(list.get(i));
            }
            res = sb.toString();
            mComponents =res;
        }catch (Exception e){
            ALogger.w(TAG,"getComponents failed: ", e);
        }
        ALogger.i(TAG,"[osdk_init]getComponents: " + res);
        return res;
    }

    /**
     * Before init this logs an error and returns a new empty list instead of throwing.
     */
    public List<String> getComponentsList(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8977a513808a40de96ce45ab0f79c569");
        if (result != null) {
            return (List) result.result;
        }
        if(componentsInfo == null){
            ALogger.e(TAG,"CommonCoreData need init!!!");
            return new ArrayList<>();
        }
        return componentsInfo.getNonCommonComponents();
    }

    /**
     * True only when every condition holds; the null check on the config comes first, so debugMode
     * is read only once a config exists.
     */
    public boolean needRequestDataLinkSwitch(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3b41eabc66a48e4e0190ad375b0e0a3c");
        if (result != null) {
            return (Boolean) result.result;
        }
        return getInstance().getConfig()!=null
                && !getInstance().getConfig().debugMode
                && ServiceManager.getService(ICoreDataService.class).isOmnichannel()
                && !AppInfoUtil.isLocalTest(appContext)
                && !getInstance().isRunningCloudBackChannel()
                && ComponentSwitchConfig.ComponentSwitchCompanion.getConfig().getInitSwitchEnable();
    }

    /**
     * Set from outside through setInitSwitchData; null until then.
     */
    private InitSwitchData initSwitchData;
    public InitSwitchData getInitSwitchData(){
        return initSwitchData;
    }

    public void setInitSwitchData(InitSwitchData data){
        initSwitchData = data;
    }

    /**
     * 获取应用启动 ID，当前生命周期唯一标识
     */
    public String getLaunchId(){
        return launchId;
    }

    public InitConfig getInitConfig(){
        return initConfig;
    }

    /**
     * A null argument is ignored and the previous extra is kept.
     */
    public void updateDygameLogExtra(DygameLogExtra dygameLogExtra){
        if(dygameLogExtra!=null){
            this.logExtra = dygameLogExtra;
        }
    }

    public DygameLogExtra getLogExtra() {
        return logExtra;
    }
}
