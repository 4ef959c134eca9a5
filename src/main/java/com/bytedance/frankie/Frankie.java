/*
 * Singleton entry point that sets up hot-patch loading for an Android app and passes the work on
 * to a PatchManager. init must succeed before loadLocalPatch, loadRemotePatch, forceLoadRemote and
 * rescueIfNeed do anything. Listeners added before init are held in a cache and handed to the
 * PatchManager during init. Remote fetching runs only in the main process and reschedules itself
 * through a main-looper handler message, limited by a shared request interval. SDK version
 * providers sit in a concurrent set and are merged into one map on demand.
 */
package com.bytedance.frankie;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bytedance.frankie.emulator.EmulatorChecker;
import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;
import com.meituan.robust.PatchExecutor;

import jaldalix.common.host.MessageHandler;
import jaldalix.common.host.NetworkUtils;
import jaldalix.common.host.PatchChangeObserver;
import jaldalix.common.host.PatchConfig;
import jaldalix.common.host.PatchFileUtils;
import jaldalix.common.host.PatchFetchInfo;
import jaldalix.common.host.PatchFetchInfoLoader;
import jaldalix.common.host.PatchManager;
import jaldalix.common.host.PatchMonitor;
import jaldalix.common.host.PatchReporter;
import jaldalix.common.host.CrashRescuer;
import jaldalix.common.host.ProcessNameHelper;
import jaldalix.common.host.RemotePatchFetcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class Frankie implements MessageHandler.MessageCallback {

    /**
     * 2*60*60*1000 = 7,200,000 ms (two hours); the starting value of the interval used both for
     * the throttle check and for the self-scheduled next fetch.
     */
    private static final long DEAFAULT_REQUEST_INTERVAL = 2 * 60 * 60 * 1000;
    /**
     * Message what-code that handleMsg maps back to loadRemotePatch.
     */
    private static final int MESSAGE_DELAY_EXECUTE_LOADPATCH = 100;
    /**
     * Static, so setRequestInterval changes it for the throttle check and for the reschedule delay
     * alike.
     */
    private static long sRequestInterval = DEAFAULT_REQUEST_INTERVAL;

    /**
     * Double-checked locking; it relies on sInstance being volatile so other threads see a fully
     * constructed instance.
     */
    public static Frankie getInstance() {
        if (sInstance == null) {
            synchronized (Frankie.class) {
                if (sInstance == null) {
                    sInstance = new Frankie();
                }
            }
        }
        return sInstance;
    }


    private static volatile Frankie sInstance;
    /**
     * Volatile because loadRemotePatch, forceLoadRemote and isInited read it without holding the
     * lock that init takes.
     */
    private volatile boolean mInited = false;
    private IFrankieConfig mConfig;
    private PatchManager mPatchManager;
    public Application mContext;
    /**
     * Starts at 0, so the first loadRemotePatch always passes the throttle: the current time minus
     * 0 is far above any practical interval.
     */
    private volatile long mLastRequestTime;
    private Set<SdkVersionMapProvider> mSdkVersionMapProviderSet = new CopyOnWriteArraySet<>();
    /**
     * Bound to the main looper, so the reschedule loop and the forceLoadRemote results both run on
     * the main thread.
     */
    public MessageHandler  mHandler = new MessageHandler(Looper.getMainLooper(), this);

    private EmulatorChecker mEmulatorChecker;
    /**
     * Read only by loadLocalPatch in non-main processes; it defaults to loading patches there.
     */
    private boolean mSubProcessSwitch = true;

    private Frankie() {
    }

    /**
     * Holds listeners registered while mPatchManager is still null; copy-on-write lets init
     * iterate a snapshot while other threads add.
     */
    private final List<FrankieListener> mListenerCache = new CopyOnWriteArrayList<>();


    public boolean isInited() {
        return mInited;
    }

    /**
     * Throws IllegalArgumentException for a null config or application. It returns false if
     * already inited, if shared prefs are unavailable or if the patch dir can't be set. mConfig,
     * mContext and mPatchManager are assigned before those later checks, so a failed init leaves
     * them set with mInited still false and can be retried.
     */
    public synchronized boolean init(final IFrankieConfig config, FrankieListener frankieListener) {

        if (mInited) {
            Log.w("Frankie", "Frankie init abort, already inited");
            return false;
        }

        checkParameters(config);

        mConfig = config;
        mContext = config.getApplication();
        Log.d("Frankie", "Frankie init, processName:" + ProcessNameHelper.getProcessName());

        mPatchManager = PatchManager.getInstance(mContext);
        if (null != frankieListener) {
            mPatchManager.addFrankieListener(frankieListener);
        }

        // The cache is cleared after draining, so a retried init does not add the same listeners
        // again.
        if (mListenerCache.size() > 0) {
            for (FrankieListener item : mListenerCache) {
                mPatchManager.addFrankieListener(item);
            }
            mListenerCache.clear();
        }

        if (!PatchFetchInfoLoader.isSpAvailable(mContext)) {
            Log.e("Frankie", "Frankie init abort, tryToGetSp failed");
            return false;
        }

        // Builds the patch directory from the configured name; setPatchDir rejecting it aborts
        // init.
        String dataDir = getDefaultPatchDir(mContext, mConfig.getPatchDirName());
        if (!mPatchManager.setPatchDir(dataDir)) {
            Log.e("Frankie", "Frankie init abort, PatchManager init failed");
            return false;
        }

        mInited = true;
        return true;
    }

    public void setPatchMonitor(long appId, PatchMonitor patchMonitor) {
        PatchReporter.setMonitor(appId, patchMonitor);
    }


    /**
     * The main process always loads local patches. A sub-process loads them only while the switch
     * is on, and registers the change observer first; with the switch off it does nothing.
     */
    public synchronized void loadLocalPatch() {

        if (!mInited) {
            Log.e("Frankie", "loadLocalPatch, not inited");
            return;
        }

        if (mConfig == null) {
            Log.e("Frankie", "loadLocalPatch, mConfig is null");
            return;
        }

        if (mPatchManager == null) {
            Log.e("Frankie", "loadLocalPatch, mPatchManager is null");
            return;
        }
        Log.d("Frankie", "loadLocalPatch");

        if (mConfig.isMainProcess()) {
            mPatchManager.loadLocalPatches();
        } else if (mSubProcessSwitch) {
            registerObserverForSubProcess(mContext);
            mPatchManager.loadLocalPatches();
        }
    }

    /**
     * Returns the empty string when the package lookup fails; otherwise it returns whatever
     * versionName holds.
     */
    public static String getAppVersionName(Context context) {
        String versionStr = "";
        try {
            PackageInfo info;
            PackageManager manager;
            manager = context.getApplicationContext().getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionStr = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Frankie", e.getMessage());
        }
        return versionStr;
    }

    @SuppressWarnings("unused")
    public void setRequestInterval(final long interval) {
        sRequestInterval = interval;
    }

    @SuppressWarnings("unused")
    public void addFrankieListener(FrankieListener frankieListener) {
        if (null != mPatchManager) {
            mPatchManager.addFrankieListener(frankieListener);
        } else {
            mListenerCache.add(frankieListener);
        }
    }

    @SuppressWarnings("unused")
    public void removeFrankieListener(FrankieListener frankieListener) {
        if (null != mPatchManager) {
            mPatchManager.removeFrankieListener(frankieListener);
        }
        mListenerCache.remove(frankieListener);
    }


    /**
     * The && short-circuits, so mConfig is read only after init. Throttle example with a 2 h
     * interval and the last request at T: a call at T+1h aborts and one at T+2h+1ms proceeds. Once
     * it proceeds, the timestamp is updated and the next message is scheduled even with no
     * network, so the loop keeps running offline. A throttled call schedules nothing, which ends a
     * chain whose timestamp was refreshed by an outside call.
     */
    public void loadRemotePatch() {

        if (!mInited || !mConfig.isMainProcess()) {
            Log.d("Frankie", "loadRemotePatch abort, mInited:" + mInited);
            return;
        }

        long curTime = System.currentTimeMillis();
        if (curTime - mLastRequestTime > sRequestInterval) {

            Log.d("Frankie", "loadRemotePatch start");
            mLastRequestTime = curTime;
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                PatchManager.getInstance(mContext).startRemoteFetch();
            }
            Message msg = mHandler.obtainMessage(MESSAGE_DELAY_EXECUTE_LOADPATCH);

            // schedule the next periodic fetch
            mHandler.sendMessageDelayed(msg, sRequestInterval + 10_000);

        } else {
            Log.e("Frankie", "loadRemotePatch abort, time interval less than DEAFAULT_REQUEST_INTERVAL");
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MESSAGE_DELAY_EXECUTE_LOADPATCH:
                loadRemotePatch();
                break;
            default:
                break;
        }
    }


    /**
     * Skips the throttle and leaves mLastRequestTime untouched. Early failures call the listener
     * at once on the caller's thread with a reason string. Fetch outcomes are posted to the main
     * looper through mHandler instead. The listener may be null.
     */
    public void forceLoadRemote(final FrankieLoadListener frankieLoadListener) {
        if (!mInited) {
            Log.e("Frankie", "forceLoadRemote abort, not inited");
            if (null != frankieLoadListener) {
                frankieLoadListener.onLoadResult(false, "not inited");
            }
            return;
        }

        if (!mConfig.isMainProcess()) {
            Log.w("Frankie", "forceLoadRemote abort, not in main process");
            if (null != frankieLoadListener) {
                frankieLoadListener.onLoadResult(false, "not in main process");
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            Log.e("Frankie", "forceLoadRemote abort, network unavailable");
            if (null != frankieLoadListener) {
                frankieLoadListener.onLoadResult(false, "network unavailable");
            }
            return;
        }

        Log.d("Frankie", "forceLoadRemote start");
        RemotePatchFetcher remotePatchFetchRunnable = new RemotePatchFetcher(new RemotePatchFetcher.FetchCallback() {

            @Override
            public void onPatchInfoResponse(String patchResponseStr) {
            }


            @Override
            public void onPatchInfosFetched(final List<PatchFetchInfo> patchFetchInfos) {
                PatchManager.getInstance(mContext).applyPatchesWithListener(patchFetchInfos, new PatchExecutor.PatchExecuteListener() {
                    @Override
                    public void onPatchExecute(final boolean result) {
                        Log.d("Frankie", "forceLoadRemote onPatchExecute:" + result);
                        if (null != frankieLoadListener) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On this path the error message is always null, even when
                                    // result is false.
                                    frankieLoadListener.onLoadResult(result, null);
                                }
                            });

                        }
                    }
                });
            }

            @Override
            public void onFetchFailed() {
                Log.d("Frankie", "forceLoadRemote fail, onFetchRemoteFailed");

                if (null != frankieLoadListener) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            frankieLoadListener.onLoadResult(false, "fetch remote failed");
                        }
                    });
                }
            }
        });
        // The listener is reached only through mHandler posts, so it runs on the main looper
        // whatever thread the fetcher calls back on.
        remotePatchFetchRunnable.start();
    }

    /**
     * Unlike the overload below, this takes no directory name and delegates to getPatchSdkDir.
     */
    public static String getDefaultPatchDir(Application application) {
        return PatchFileUtils.getPatchSdkDir(application);
    }

    public static String getDefaultPatchDir(Application application, String dir) {
        return PatchFileUtils.getOrCreateDir(application, dir);
    }

    public IFrankieConfig getFrankieConfig() {
        return mConfig;
    }

    public Application getApplication() {
        return mContext;
    }

    /**
     * 禁用子进程加载补丁
     */
    public void disableSubProcess() {
        mSubProcessSwitch = false;
        Log.d("Frankie", "disableSubProcess:" + mSubProcessSwitch);
    }

    /**
     * 启用子进程加载补丁
     */
    public void enableSubProcess() {
        mSubProcessSwitch = true;
        Log.d("Frankie", "enableSubProcess:" + mSubProcessSwitch);
    }

    /**
     * 未初始化时返回true
     */
    public boolean isHotFixReady() {
        if (mPatchManager != null) {
            return mPatchManager.isHotFixReady();
        } else {
            return true;
        }
    }

    public void rescueIfNeed() {
        // Only the enclosing try guards the two calls, so if the first throws the second is
        // skipped; the Throwable is logged rather than passed on.
        if (!mInited) {
            return;
        }

        try {
            CrashRescuer.getInstance(mContext).rescueIfInitTooFrequently();
            CrashRescuer.getInstance(mContext).rescueIfCannotFetchRemote();
        } catch (Throwable t) {
            Log.e("Frankie", "rescueIfNeed", t);
        }
    }

    /**
     * 修改请求url
     */
    public void setConfigUrl(String url) {
        // Writes a static field, so it works before init and affects requests made afterwards.
        PatchConfig.customBaseUrl = url;
    }

    public JSONArray getPatchInfos() {
        // Before any PatchManager exists, callers get an empty array instead of null.
        if (null != mPatchManager) {
            return mPatchManager.getAppliedMd5s();
        } else {
            return new JSONArray();
        }
    }

    public PatchManager getPatchManager() {
        return mPatchManager;
    }

    private void checkParameters(IFrankieConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("IFrankieConfig can not be null!");
        }

        if (config.getApplication() == null) {
            throw new IllegalArgumentException("IFrankieConfig.getApplication() can not be null!");
        }
    }

    private void registerObserverForSubProcess(Context context) {
        try {
            if (!mConfig.isMainProcess()) {
                Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
                context.getContentResolver().registerContentObserver(uri, true, new PatchChangeObserver(null));
            }
        } catch (Throwable t) {
            Log.e("Frankie", "registerObserverForSubProcess failed, current process name: " + ProcessUtils.getCurProcessName(context));
        }
    }

    public void setEmulatorChecker(EmulatorChecker emulatorChecker) {
        mEmulatorChecker = emulatorChecker;
    }

    public EmulatorChecker getEmulatorChecker() {
        return mEmulatorChecker;
    }

    public void addSdkVersionMapProvider(SdkVersionMapProvider sdkVersionMapProvider) {
        try {
            // Null providers are ignored.
            if (null != sdkVersionMapProvider) {
                mSdkVersionMapProviderSet.add(sdkVersionMapProvider);
            }
        } catch (Throwable t) {
            Log.e("Frankie", "addSdkVersionMapProvider", t);
        }

    }

    public void removeSdkVersionMapProvider(SdkVersionMapProvider sdkVersionMapProvider) {
        try {
            if (null != sdkVersionMapProvider) {
                mSdkVersionMapProviderSet.remove(sdkVersionMapProvider);
            }
        } catch (Throwable t) {
            Log.e("Frankie", "removeSdkVersionMapProvider", t);
        }
    }

    /**
     * Builds a fresh HashMap on each call by merging every provider's map in set iteration order.
     * With duplicate keys the provider iterated later wins: {a:1} then {a:2,b:3} gives {a:2,b:3}.
     * A provider that throws or returns null is skipped and the rest still contribute.
     */
    public Map<String, String> getSdkVersionMap() {
        if (null == mSdkVersionMapProviderSet) {
            return null;
        }
        Map<String, String> sdkVersionMap = new HashMap<>();

        try {
            for (SdkVersionMapProvider sdkVersionMapProvider : mSdkVersionMapProviderSet) {
                try {
                    if (null != sdkVersionMapProvider) {
                        Map<String, String> map = sdkVersionMapProvider.getSdkVersionMap();
                        if (null != map) {
                            sdkVersionMap.putAll(map);
                        }
                    }
                } catch (Throwable t) {
                    Log.e("Frankie", "getSdkVersionMap", t);
                }
            }
        } catch (Throwable t) {
            Log.e("Frankie", "getSdkVersionMap", t);
        }
        return sdkVersionMap;
    }

}
