/*
 * Keeps the current patch list and runs the patch library over it, and its static half configures
 * and starts Frankie. The single instance holds the list, the listeners and the last
 * RobustPatcher; applyPatches builds a new patcher through doApplyPatches, or, while the last one
 * still runs, reposts itself to the main-thread handler every three seconds. Before each build
 * updatePatchState compares the new and old lists, detaching and deleting dropped patches and
 * saving the new list. Patcher and so events go to every FrankieListener under the listener lock,
 * and remote lists arrive through RemotePatchFetcher's callbacks.
 */
package jaldalix.common.host;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.FrankieListener;
import com.bytedance.frankie.patch.PatchCallBack;
import com.bytedance.frankie.so.SoPatchInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchedClassInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import okhttp3.OkHttpClient;
import android.app.Application;
import android.os.Build;
import com.bytedance.frankie.FrankieLoadListener;
import com.bytedance.frankie.IFrankieConfig;
import com.bytedance.frankie.SdkVersionMapProvider;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PatchManager implements MessageHandler.MessageCallback, RemotePatchFetcher.FetchCallback {
    /**
     * Both timeouts are in milliseconds: 60 * 1000 = 60,000, one minute, used by the downloader's
     * OkHttp client.
     */
    private static final int CONNECT_TIMEOUT = 60 * 1000;
    private static final int IO_TIMEOUT = 60 * 1000;
    /**
     * Holds the single instance; volatile so the double-checked creation in getInstance hands a
     * fully built object to other threads.
     */
    private static volatile PatchManager mPatchManager = null;
    /**
     * The patcher built by the latest doApplyPatches; whether it is running decides if a new apply
     * runs now or waits.
     */
    private volatile RobustPatcher patcher = null;
    /**
     * The current patch list. updatePatchState replaces it with each new list, and onPatchResult
     * marks entries in whichever list it holds at callback time.
     */
    public List<PatchFetchInfo> patchFetchInfos = new ArrayList<>();
    /**
     * Within this class every access to this list holds its lock, including the loops that call
     * listeners.
     */
    public final List<FrankieListener> mListeners = new ArrayList<>();
    /**
     * Passed to each new patcher; init sets it to a PluginHotfixClassLoader for a plugin SDK,
     * otherwise it stays null.
     */
    public ClassLoader classLoader;
    private String patchDir;
    private Context mContext;
    /**
     * The handler message used to retry applyPatches after a three-second delay.
     */
    private static final int MSG_APPLY_PATCHES = 1000;
    private final MessageHandler mHandler;

    private PatchManager(Context context) {
        mContext = context;
        // The handler runs on the main looper, so delayed retries reach handleMsg on the main
        // thread.
        mHandler = new MessageHandler(Looper.getMainLooper(), this);
    }

    public static PatchManager getInstance(Context context) {
        // Only the first call's context is kept; later calls return the same instance whatever
        // context they pass.
        if (mPatchManager == null) {
            synchronized (PatchManager.class) {
                if (mPatchManager == null) {
                    mPatchManager = new PatchManager(context);
                }
            }
        }
        return mPatchManager;
    }

    public boolean setPatchDir(String patchDir) {
        // An empty dir is rejected and leaves the previous dir and loader state untouched.
        if (!TextUtils.isEmpty(patchDir)) {
            this.patchDir = patchDir;
            PatchFetchInfoLoader.init();
            return true;
        } else {
            return false;
        }
    }

    public void loadLocalPatches() {
        List<PatchFetchInfo> patchFetchInfos = PatchFetchInfoLoader.getPatches(mContext, Frankie.getInstance().getFrankieConfig().isMainProcess());
        // With no saved list, deleteRedundantSo is called with null and nothing is applied.
        if (patchFetchInfos.isEmpty()) {
            SoPatchManager.getInstance().deleteRedundantSo(null);
            return;
        }

        boolean isMainProcess = Frankie.getInstance().getFrankieConfig().isMainProcess();
        // A sub-process applies the saved list only when PatchFetchInfoLoader says the list
        // supports sub-processes; the main process always does, loading so files before the Java
        // patches.
        if (isMainProcess || PatchFetchInfoLoader.isSupportSubProcess(patchFetchInfos)) {
            SoPatchManager.getInstance().loadPatchesSo(patchFetchInfos, isMainProcess);
            applyPatches(patchFetchInfos);
        }
    }

    public boolean clearCrashedPatches() {
        // Steps run in order: saved list, patch files in patchDir, oat files under "patch_total",
        // then so files; the first exception skips the rest and gives false.
        try {
            Log.e("Frankie", "crashed for too many times. clearMoss now.");
            PatchFetchInfoLoader.clearPatchesList(mContext);
            PatchFileUtils.deleteRobustFiles(patchDir);
            PatchFileUtils.clearOatFiles(mContext, "patch_total");
            SoPatchManager.getInstance().clearAllPatchSo();
        } catch (Exception e) {
            Log.e("Frankie", Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

    public boolean isHotFixReady() {
        // Ready means a patcher has been built and has finished; before the first apply patcher is
        // null, so this is false.
        if (patchFetchInfos != null && patcher != null && !patcher.isRunning()) {
            return true;
        }

        return false;
    }

    public void addFrankieListener(FrankieListener listener){
        synchronized (mListeners){
            // The same listener may be added more than once and is then called once per add.
            mListeners.add(listener);
        }
    }

    public void removeFrankieListener(FrankieListener listener){
        // Removal goes by equals and takes out one entry, so a listener added twice needs two
        // removals.
        synchronized (mListeners){
            mListeners.remove(listener);
        }
    }

    /**
     * Synchronized like the other apply methods, so only one of them checks and replaces patcher
     * at a time.
     */
    synchronized public void applyPatches(final List<PatchFetchInfo> newFetchInfos) {
        if (newFetchInfos == null) {
            Log.w("Frankie", "start Moss, fetchInfos is null. just ignore it.");
            return;
        }

        // While the last patcher runs, the list is wrapped in a message and retried after 3000 ms;
        // handleMsg calls back here, so the retry repeats every three seconds until the patcher
        // stops. Each call posts its own message, so two calls during one run are both applied
        // later, in order.
        if (null != patcher && patcher.isRunning()) {
            Message msg = mHandler.obtainMessage(MSG_APPLY_PATCHES);
            PatchFetchMessage data = new PatchFetchMessage();
            data.patchFetchInfos = newFetchInfos;
            msg.obj = data;
            mHandler.sendMessageDelayed(msg, 3000);
        } else {
            doApplyPatches(newFetchInfos, null);
        }
    }

    synchronized public void applyPatchesWithListener(final List<PatchFetchInfo> newFetchInfos, PatchExecutor.PatchExecuteListener patchExecuteListener) {
        // Unlike applyPatches, a running patcher makes this fail at once with
        // onPatchExecute(false) and no retry.
        if (null != patcher && patcher.isRunning()) {
            Log.d(FrankieConstants.TAG, "patchWithListener abort, mLastPatcher already running");
            if (null != patchExecuteListener) {
                patchExecuteListener.onPatchExecute(false);
            }
        } else {
            Log.d(FrankieConstants.TAG, "patchWithListener start");
            doApplyPatches(newFetchInfos, patchExecuteListener);
        }
    }

    synchronized public void doApplyPatches(final List<PatchFetchInfo> newFetchInfos, PatchExecutor.PatchExecuteListener patchExecuteListener) {
        Log.d(FrankieConstants.TAG, "start Moss, newFetchInfos=" + newFetchInfos);
        try {
            // Called while patchFetchInfos still holds the old list, before updatePatchState
            // replaces it.
            PatchFetchInfoLoader.checkNeedNotifySubProcess(newFetchInfos, Frankie.getInstance().getFrankieConfig().isMainProcess());
            // Old patches are detached and their files scheduled for deletion before the new
            // patcher starts.
            updatePatchState(newFetchInfos);
            patcher = new RobustPatcher.RobustPatcherBuilder(mContext)
                    .setFetchInfosProvider(new PatchFetchInfosProvider() {
                        @Override
                        public List<PatchFetchInfo> getPatchFetchInfos() {
                            return newFetchInfos;
                        }
                    })
                    .setDownloader(new PatchDownloader() {
                        @Override
                        protected OkHttpClient createHttpClient() {
                            // One-minute connect and read timeouts, with redirects followed, for
                            // patch downloads.
                            OkHttpClient.Builder builder = new OkHttpClient.Builder();
                            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
                            builder.readTimeout(IO_TIMEOUT, TimeUnit.MILLISECONDS);
                            builder.followRedirects(true);
                            return builder.build();
                        }
                    })
                    .setCallBack(new PatchCallBack() {
                        @Override
                        public void onPatchDownloadResult(int statusCode, Patch patch) {
                            synchronized (mListeners){
                                for(FrankieListener listener : mListeners){
                                    if(listener != null){
                                        listener.onPatchDownloadResult(statusCode, patch);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPatchResult(boolean allSuccess, Patch patch) {
                            synchronized (mListeners){
                                for(FrankieListener listener : mListeners){
                                    if(listener != null){
                                        listener.onPatchResult(allSuccess, patch);
                                    }
                                }
                            }
                            /*set Moss applied result */
                            if (null != patch && patch.isAppliedSuccess() && patchFetchInfos != null) {
                                for (PatchFetchInfo patchFetchInfo : patchFetchInfos) {
                                    if (patchFetchInfo.getMd5().equals(patch.getMd5())) {
                                        patchFetchInfo.isAppliedSuccess = true;
                                        patchFetchInfo.patchedClasses = patch.getPatchedClasses();
                                    }
                                }
                            }
                        }

                        @Override
                        public void log(String msg) {
                            synchronized (mListeners){
                                for(FrankieListener listener : mListeners){
                                    if(listener != null){
                                        listener.exceptionLog(msg);
                                    }
                                }
                            }
                        }
                    })
                    .setPatchDir(patchDir)
                    .setClassLoader(classLoader)
                    .build();
            // The listener, possibly null, is set before the patcher starts so it can report this
            // run.
            patcher.setExecuteListener(patchExecuteListener);
            // When PatchFetchInfoLoader reports async load for this list the patcher is started
            // with start(), otherwise with execute().
            if (PatchFetchInfoLoader.isAsyncLoad(newFetchInfos)) {
                patcher.start();
                patcher.setSynchronous(true);
            } else {
                patcher.execute();
            }

            Log.d(FrankieConstants.TAG, "start Moss success. newFetchInfos=" + newFetchInfos);
        } catch (Throwable e) {
            Log.e(FrankieConstants.TAG, "start Moss failed. newFetchInfos=" + newFetchInfos, e);
            PatchReporter.reportHotfixThrowable("PatchManager.patch", e);
            if (null != patchExecuteListener) {
                patchExecuteListener.onPatchExecute(false);
            }
        }
    }

    /**
     * Four cases for old list O and new list N: N empty detaches and deletes all of O and saves
     * the empty list; O empty clears the "patch_total" oat files and saves N; the same set keeps N
     * and copies applied state across, without saving; otherwise entries of O missing from N are
     * detached and deleted and N is saved. E.g. O {A,B}, N {B,C}: A is detached, A's files
     * cleared, {B,C} saved.
     */
    private void updatePatchState(List<PatchFetchInfo> newFetchInfos) {
        final Set<String> leftOldPatches = new HashSet<>();
        if (newFetchInfos.isEmpty()) {
            Log.d(FrankieConstants.TAG, "new patches empty, invalidate all old patches");
            for (PatchFetchInfo oldPatchFetchInfo : patchFetchInfos) {
                invalidatePatchFetchInfo(oldPatchFetchInfo);
                leftOldPatches.add(oldPatchFetchInfo.getName());
            }

            // Files are cleared by patch name in the dir named by the Frankie config, not in
            // patchDir.
            PatchFileUtils.clearPatchFilesAsync(Frankie.getInstance().getFrankieConfig().getPatchDirName(), leftOldPatches);
            patchFetchInfos = newFetchInfos;
            PatchFetchInfoLoader.savePatchesList(mContext, patchFetchInfos, Frankie.getInstance().getFrankieConfig().isMainProcess());
        } else if (patchFetchInfos.isEmpty()) {
            Log.d(FrankieConstants.TAG, "old patches empty, use all new patches");
            PatchFileUtils.clearOatFiles(mContext, "patch_total");
            patchFetchInfos = newFetchInfos;
            PatchFetchInfoLoader.savePatchesList(mContext, patchFetchInfos, Frankie.getInstance().getFrankieConfig().isMainProcess());
        } else if (isSamePatchList(patchFetchInfos, newFetchInfos)) {
            for (PatchFetchInfo newMossFetchInfo : newFetchInfos) {
                for (PatchFetchInfo oldMossFetchInfo : patchFetchInfos) {
                    if (newMossFetchInfo.equals(oldMossFetchInfo)) {
                        // The new entries equal the old ones but are different objects; without
                        // this copy, detaching these patches later would find no patched classes.
                        newMossFetchInfo.isAppliedSuccess = oldMossFetchInfo.isAppliedSuccess;
                        newMossFetchInfo.patchedClasses = oldMossFetchInfo.patchedClasses;
                    }
                }
            }

            Log.d(FrankieConstants.TAG, "old patches equals new patches");
            patchFetchInfos = newFetchInfos;
        } else {
            for (PatchFetchInfo oldMossFetchInfo : patchFetchInfos) {
                // contains relies on PatchFetchInfo.equals, the same test isSamePatchList uses.
                if (!newFetchInfos.contains(oldMossFetchInfo)) {
                    invalidatePatchFetchInfo(oldMossFetchInfo);
                    leftOldPatches.add(oldMossFetchInfo.getName());
                }
            }

            PatchFileUtils.clearPatchFilesAsync(Frankie.getInstance().getFrankieConfig().getPatchDirName(), leftOldPatches);

            patchFetchInfos = newFetchInfos;
            PatchFetchInfoLoader.savePatchesList(mContext, patchFetchInfos, Frankie.getInstance().getFrankieConfig().isMainProcess());
        }
    }

    /**
     * Needs equal sizes and every new entry found in the old list; e.g. old {A,B} and new {B,A}
     * match, and old {A,B}, new {A,A} also passes since only new-in-old is checked.
     */
    private boolean isSamePatchList(List<PatchFetchInfo> oldPatchList, List<PatchFetchInfo> newPatchList) {
        if (oldPatchList.isEmpty() && newPatchList.isEmpty()) {
            return true;
        }

        if (oldPatchList.isEmpty() || newPatchList.isEmpty()) {
            return false;
        }

        if (oldPatchList.size() != newPatchList.size()) {
            return false;
        }

        for (PatchFetchInfo newMossFetchInfo : newPatchList) {
            if (!oldPatchList.contains(newMossFetchInfo)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads each patched class through PatchExecutor's class loader and sets its first static
     * field of type ChangeQuickRedirect to null, so the class no longer refers to the patch.
     * Entries without patched classes are skipped, and a class that fails to load or write is
     * logged while the rest continue.
     */
    private void invalidatePatchFetchInfo(PatchFetchInfo patchFetchInfo) {
        Log.d(FrankieConstants.TAG, "invalidateMoss: MossFetchInfo=" + patchFetchInfo);
        List<PatchedClassInfo> patchedClasses = patchFetchInfo.patchedClasses;
        if (PatchFileUtils.isEmpty(patchedClasses)) {
            Log.d(FrankieConstants.TAG, "invalidateMoss->MossedClasses==null");
            return;
        }
        for (PatchedClassInfo patchedClassInfo : patchedClasses) {
            try {
                String patchedClassName = patchedClassInfo.patchedClassName;
                Class oldClass = PatchExecutor.class.getClassLoader().loadClass(patchedClassName.trim());
                Field[] fields = oldClass.getDeclaredFields();

                Log.d(FrankieConstants.TAG, "invalidateMoss:oldClass :" + oldClass + "     fields " + fields.length);

                for (Field field : fields) {
                    if (TextUtils.equals(field.getType().getCanonicalName(), ChangeQuickRedirect.class.getCanonicalName())
                            && TextUtils.equals(field.getDeclaringClass().getCanonicalName(), oldClass.getCanonicalName())) {
                        Field changeQuickRedirectField = field;
                        // The field is static, so no target object is passed.
                        FieldUtils2.writeStaticField(changeQuickRedirectField, null);
                        Log.i(FrankieConstants.TAG, "invalidateMoss\uff1aset :" + oldClass + " changeQuickRedirectField " + changeQuickRedirectField.getName() + "=null");
                        // Only the first matching field per class is cleared.
                        break;
                    }
                }
            } catch (Throwable t) {
                Log.e(FrankieConstants.TAG, "invalidateMoss failed! ", t);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_APPLY_PATCHES:
                // A message of this kind carrying anything else is ignored.
                if (msg.obj instanceof PatchFetchMessage) {
                    PatchFetchMessage patchFetchInfoWrapper = (PatchFetchMessage) msg.obj;
                    applyPatches(patchFetchInfoWrapper.patchFetchInfos);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Lists the md5 of every entry in the current list, whether or not it applied; an empty list
     * gives an empty array.
     */
    public JSONArray getAppliedMd5s() {
        JSONArray result = new JSONArray();
        for (PatchFetchInfo patchFetchInfo : patchFetchInfos) {
            result.put(patchFetchInfo.getMd5());
        }
        return result;
    }


    public void startRemoteFetch(){
        // Each call starts a new fetch thread, and the callbacks below run on that thread, not the
        // main thread.
        new RemotePatchFetcher(this).start();
    }

    @Override
    public void onPatchInfoResponse(String patchResponseStr) {
        synchronized (mListeners){
            for(FrankieListener listener : mListeners){
                if(listener != null){
                    listener.onPatchInfoResponse(patchResponseStr);
                }
            }
        }
    }

    @Override
    public void onPatchInfosFetched(List<PatchFetchInfo> patchFetchInfos) {
        // Enters the synchronized applyPatches from the fetcher thread; an empty list here
        // detaches all current patches in updatePatchState.
        applyPatches(patchFetchInfos);
    }

    @Override
    public void onFetchFailed() {
    }

    public void notifySoInstalled(boolean success, Patch patch, SoPatchInfo soPatchInfo, String errorMsg) {
        // Listeners are called under the listener lock with nulls skipped; a listener that adds or
        // removes a listener from inside the callback changes the list mid-iteration, which
        // ArrayList rejects with ConcurrentModificationException.
        synchronized (mListeners) {
            for (FrankieListener listener : mListeners) {
                if (null != listener) {
                    listener.onPatchSoInstall(success, patch, soPatchInfo, errorMsg);
                }
            }
        }
    }

    public void notifySoAutoLoaded(boolean success, String patchName, List<String> list, String errorMsg) {
        synchronized (mListeners) {
            for (FrankieListener listener : mListeners) {
                if (null != listener) {
                    listener.onPatchSoAutoLoadAfterInstall(success, patchName, list, errorMsg);
                }
            }
        }
    }

    public void notifySoLoaded(String soName) {
        synchronized (mListeners) {
            for (FrankieListener listener : mListeners) {
                if (null != listener) {
                    listener.onPatchSoLoad(soName);
                }
            }
        }
    }

    /**
     * Wraps the list carried by a retry message; the private constructor leaves creation to
     * PatchManager.
     */
    public static class PatchFetchMessage {
        List<PatchFetchInfo> patchFetchInfos;

        private PatchFetchMessage() {
        }
    }

    // --- static facade (init, local and remote patches) ---

  private static final String TAG = "FrankiePatchManager";

  // 已开始下载的patch
  public static final List<Patch> pendingPatches = new ArrayList<>();

  /**
   * Keeps only the part before the first "-" (or, if none, the first "_") and then drops every
   * dot, so "1.2.3-beta" becomes "123" and "4.5_rc1" becomes "45". A string with neither separator
   * just loses its dots. A null argument throws.
   */
  public static String normalizeVersion(String ori) {
    if (ori.contains("-")) {
      final int index = ori.indexOf("-");
      ori = ori.substring(0, index);
    } else if (ori.contains("_")) {
      final int index = ori.indexOf("_");
      ori = ori.substring(0, index);
    }
    // The pattern is a regex, so the dot is escaped; a bare "." would match every character and
    // give "" for any version.
    return ori.replaceAll("\\.", "");
  }

  /**
   * Returns 0 for a null, empty or non-numeric id instead of throwing, so callers always get a
   * number.
   */
  public static long parseAppId(String appId) {
    if (TextUtils.isEmpty(appId)) {
      return 0;
    }
    try {
      // Non-digits and overflow both throw NumberFormatException here, e.g. "12a" or a 20-digit
      // id, and fall back to 0.
      return Long.parseLong(appId);
    } catch (Throwable t) {
      return 0;
    }
  }

  /**
   * Builds the Frankie config and listener, registers the SDK version provider and sets the
   * request interval before calling init. Returns false on a null context or on any throwable
   * raised while starting Frankie.
   */
  public static boolean init(final Context context, final boolean isMainProcess) {
    if (context == null) {
      ALogger.e(TAG, "init abort, app is null");
      return false;
    }
    // A plugin SDK gets its own class loader on the plugin patch loader before Frankie starts, so
    // patches load through it.
    if (CommonCoreData.getInstance().isPluginSdk()) {
        PatchManager.getInstance(context).classLoader = new PluginHotfixClassLoader();
    }
    // Each getter reads CommonCoreData when called, so the app id and channel reflect values at
    // call time, not at init.
    IFrankieConfig iFrankieConfig = new IFrankieConfig() {
      @Override public Application getApplication() {
        // A stored app context that is not an Application makes this cast throw.
        return (Application) CommonCoreData.getInstance().getAppContext();
      }

      @Override public String getPatchDirName() {
        return "cachepatch";
      }

      @Override public long getAppId() {
        final CommonConfig commonConfig = CommonCoreData.getInstance().getConfig();
        if (commonConfig == null) {
          return 0;
        }
        // No config gives 0, as does an id that does not parse.
        return parseAppId(commonConfig.appId);
      }

      @Override public String getChannel() {
        return getChannel2();
      }

      @Override public boolean isMainProcess() {
        // Always the isMainProcess value passed to init.
        return isMainProcess;
      }

      @Override public String getDeviceId() {
        return getDeviceId2(context);
      }

      // Returns null when no app id is configured, when the body is empty or on any failure. The
      // POST body is always built by buildRequestBody, and the requestParams argument is not used.
      @Override public String executePatchRequest(int requestType, String requestUrl,
                                                  byte[] requestParams, String contentType) {
        try {
          if (CommonCoreData.getInstance().getConfig() == null ||
              TextUtils.isEmpty(CommonCoreData.getInstance().getConfig().appId)) {
            return null;
          }
          // version_code and update_version_code both carry the normalized host version, so host
          // version "2.1.0-x" is sent as "210".
          String params = "?" +
              "device_id=" + getDeviceId2(context) + "&" +
              "channel=" + getChannel2() + "&" +
              "aid=YOUR_AID&" +
              "haid=" + CommonCoreData.getInstance().getConfig().appId + "&" +
              "version_code=" + normalizeVersion(CommonCoreData.getInstance().getHostVersion().first) + "&" +
              "device_platform=android&" +
              "os_api=" + Build.VERSION.SDK_INT + "&" +
              "os_version=" + Build.VERSION.RELEASE + "&" +
              "update_version_code=" + normalizeVersion(CommonCoreData.getInstance().getHostVersion().first);
          ALogger.d(TAG, "params:" + params);
          requestUrl += params;
          final Request request = new Request.Builder()
              .url(requestUrl)
              .addHeader("Content-Type", contentType)
              .post(RequestBody.create(MediaType.parse(contentType), buildRequestBody()))
              .build();
          // A new client with OkHttp's default timeouts is built for every request; the patch
          // downloader uses its own one-minute client instead.
          final OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
          final Response response = okHttpClient.newCall(request).execute();
          final ResponseBody responseBody = response.body();
          if (responseBody == null) {
            return null;
          }
          // Reads the whole body into a string; a reply with an error status still returns its
          // body.
          return responseBody.string();
        } catch (Throwable t) {
          // Network or IO failures land here and give null, as the other failure paths do.
          ALogger.e(TAG, "", t);
        }
        return null;
      }
    };
    // Status 0 means a download started, 1 means it succeeded and 2 means it failed. Failure and
    // apply results are reported only for patches that were added to pendingPatches at status 0.
    FrankieListener frankieListener = new FrankieListener() {
      @Override public void onPatchDownloadResult(int result, Patch patch) {
        ALogger.d(TAG, "onPatchDownloadResult, status:" + result);

        switch (result) {
          case 0:
            ALogger.d(TAG, "start download patch");
            pendingPatches.add(patch);
            reportPatchStart(patch);
            break;
          case 1:
            ALogger.d(TAG, "download patch success");
            break;
          case 2:
            ALogger.d(TAG, "download patch fail");
            if (pendingPatches.contains(patch)) {
              reportPatchResult(patch, "download");
            }
            break;
        }
      }

      @Override public void onPatchResult(final boolean result, final Patch patch) {
        ALogger.d(TAG, "onPatchResult, result:" + result);
        if (pendingPatches.contains(patch)) {
          // A null reason is reported as success, and "apply" marks a failed apply.
          reportPatchResult(patch, result ? null : "apply");
        }
      }

      @Override public void exceptionLog(String log) {
        ALogger.e(TAG, "exceptionLog, log:" + log);
      }

      @Override public void onPatchInfoResponse(String patchInfoResponse) {
        ALogger.d(TAG, "onPatchInfoResponse, patchInfo:" + patchInfoResponse);
      }

      @Override public void onPatchSoAutoLoadAfterInstall(boolean success, String patchName, List<String> soNames, String desc) {

      }

      @Override public void onPatchSoInstall(boolean success, Patch patch, SoPatchInfo soPatchInfo, String desc) {

      }

      @Override public void onPatchSoLoad(String soName) {

      }
    };
    try {
      ALogger.d(TAG, "[osdk_init]init, did:" + getDeviceId2(context) + ", isMainProcess:" + isMainProcess);
      // The provider builds a fresh map each time it is asked, so plugin versions added after init
      // are included.
      Frankie.getInstance().addSdkVersionMapProvider(new SdkVersionMapProvider() {
        @Override public Map<String, String> getSdkVersionMap() {
          return PatchManager.getSdkVersionMap();
        }
      });
      // One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000.
      Frankie.getInstance().setRequestInterval(1 * 60 * 60 * 1000L);
      // the patch list's address: the setting dh_patch_config_url (empty keeps the default)
      Frankie.getInstance().setConfigUrl(NetworkSettingsConfig.getInstance().patchConfigUrl);
      // Frankie's init result becomes the return value.
      return Frankie.getInstance().init(iFrankieConfig, frankieListener);
    } catch (Throwable t) {
      ALogger.e(TAG, "", t);
      return false;
    }
  }

  public static void loadLocalPatch() {
    try {
      ALogger.d(TAG, "[osdk_init]loadLocalPatch");
      // Failures are logged and swallowed, so callers get no signal that loading failed.
      Frankie.getInstance().loadLocalPatch();
    } catch (Throwable t) {
      ALogger.e(TAG, "", t);
    }
  }

  public static void fetchRemotePatch() {
    try {
      ALogger.d(TAG, "[osdk_init]fetchRemotePatch");
      Frankie.getInstance().loadRemotePatch();
    } catch (Throwable t) {
      ALogger.e(TAG, "", t);
    }
  }

  public static void forceLoadRemote(FrankieLoadListener listener) {
    try {
      ALogger.d(TAG, "forceLoadRemote");
      Frankie.getInstance().forceLoadRemote(listener);
    } catch (Throwable t) {
      ALogger.e(TAG, "", t);
    }
  }

  /**
   * Sends a hash of the real did. When no did is available it falls back to the constant "88888",
   * and it returns "" if the lookup throws.
   */
  public static String getDeviceId2(Context context) {
    try {
      String did = ServiceManager.getService(IAppLogService.class).getDid();
      // 获取不到 did 的时候降级
      if (TextUtils.isEmpty(did)) {
        did = "88888";
      } else {
        did = String.valueOf(HashUtil.longHashCode(did));
      }
      return did;
    } catch (Throwable t) {
      ALogger.e(TAG, "", t);
    }
    // Reached only when the service lookup or the hashing threw.
    return "";
  }

  public static String getChannel2() {
    // Plugin SDK builds report "plugin_jaldalix", others "jaldalix"; the same value goes into the
    // request URL.
    return CommonCoreData.getInstance().isPluginSdk() ? "plugin_jaldalix" : "jaldalix";
  }

  /**
   * Sends "plugin" as JSON null, lists every SDK name and version under "gsdk_info" and sets
   * "auto_request" to false. Returns "" if building the JSON fails.
   */
  public static String buildRequestBody() {
    try {
      final JSONObject json = new JSONObject();
      json.putOpt("plugin", JSONObject.NULL);
      final JSONArray sdkInfoArray = new JSONArray();
      int index = 0;
      final Map<String, String> sdkVersionMap = getSdkVersionMap();
      if (sdkVersionMap != null) {
        for (Map.Entry<String, String> entry : sdkVersionMap.entrySet()) {
          if (entry == null) {
            continue;
          }
          final JSONObject sdkInfo = new JSONObject();
          sdkInfo.putOpt("gsdk_name", entry.getKey());
          sdkInfo.putOpt("gsdk_version", entry.getValue());
          // index++ keeps the array dense: entries land at 0, 1, 2 in the map's iteration order,
          // which a HashMap does not fix.
          sdkInfoArray.put(index++, sdkInfo);
        }
      }
      json.putOpt("gsdk_info", sdkInfoArray);
      json.putOpt("auto_request", false);
      ALogger.d(TAG, "getRequestBody:" + json.toString());
      return json.toString();
    } catch (Throwable t) {
      // Errors are printed rather than logged through ALogger, and "" is then sent as the body.
      t.printStackTrace();
    }
    return "";
  }

  /**
   * The host version is always stored under "jaldalix". A plugin key "jaldalix.plugin.X.Y" is shortened
   * to its third dot segment "X", so two keys sharing that segment overwrite each other. Other
   * keys are stored unchanged.
   */
  public static Map<String, String> getSdkVersionMap() {
    final Map<String, String> map = new HashMap<String, String>();
    // Put first, so a plugin key whose third segment is "jaldalix" would replace the host version.
    map.put("jaldalix",CommonCoreData.getInstance().getHostVersion().first);
    for (Map.Entry<String, Integer> entry : CommonCoreData.getInstance().getAllPluginVersion().entrySet()) {
      if (entry == null) {
        continue;
      }
      if (entry.getKey().startsWith("jaldalix.plugin.")) {
        // split takes a regex, hence the escaped dot; e.g. "jaldalix.plugin.pay.core" splits into
        // jaldalix, plugin, pay, core and is stored as "pay" with its version as text.
        map.put(entry.getKey().split("\\.")[2], entry.getValue().toString());
      } else {
          map.put(entry.getKey(), entry.getValue().toString());
      }
    }
    ALogger.d(TAG, "getSdkVersionMap:" + map.toString());
    return map;
  }

  public static void reportPatchStart(Patch patch) {
    final JSONObject json = new JSONObject();
    try {
      json.put("name", patch.getName());
      json.put("version", patch.getPluginVersion());
    } catch (JSONException ignored) {
    }

    // A JSON failure is ignored and the event is still sent with whatever fields were set.
    CommonCoreData.getInstance().sendLog("hot_fix_start", json);
  }

  /**
   * An empty or null reason is logged as "success". Any other reason is logged as "fail" together
   * with that reason.
   */
  public static void reportPatchResult(Patch patch, String reason) {
    final JSONObject json = new JSONObject();
    try {
      json.put("name", patch.getName());
      json.put("version", patch.getPluginVersion());
      json.put("result", TextUtils.isEmpty(reason) ? "success" : "fail");
      if (!TextUtils.isEmpty(reason)) {
        json.put("reason", reason);
      }
    } catch (JSONException ignored) {
    }

    CommonCoreData.getInstance().sendLog("hot_fix_result", json);
  }
}
