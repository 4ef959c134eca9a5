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

public class PatchManager implements MessageHandler.MessageCallback, RemotePatchFetcher.FetchCallback {
    private static final int CONNECT_TIMEOUT = 60 * 1000;
    private static final int IO_TIMEOUT = 60 * 1000;
    private static volatile PatchManager mPatchManager = null;
    private volatile RobustPatcher patcher = null;
    public List<PatchFetchInfo> patchFetchInfos = new ArrayList<>();
    public final List<FrankieListener> mListeners = new ArrayList<>();
    public ClassLoader classLoader;
    private String patchDir;
    private Context mContext;
    private static final int MSG_APPLY_PATCHES = 1000;
    private final MessageHandler mHandler;

    private PatchManager(Context context) {
        mContext = context;
        mHandler = new MessageHandler(Looper.getMainLooper(), this);
    }

    public static PatchManager getInstance(Context context) {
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
        if (!TextUtils.isEmpty(patchDir)) {
            this.patchDir = patchDir;
            PatchFetchInfoLoader.init();
            return true;
        } else {
            return false;
        }
    }

    public void loadLocalPatches() {
        List<PatchFetchInfo> patchFetchInfos = PatchFetchInfoLoader.loadPatchFetchInfos(mContext, Frankie.getInstance().getFrankieConfig().isMainProcess());
        if (patchFetchInfos.isEmpty()) {
            PatchSoManager.getInstance().deleteRedundantSo(null);
            return;
        }

        boolean isMainProcess = Frankie.getInstance().getFrankieConfig().isMainProcess();
        if (isMainProcess || PatchFetchInfoLoader.containsSubProcessPatch(patchFetchInfos)) {
            PatchSoManager.getInstance().loadPatchesSo(patchFetchInfos, isMainProcess);
            applyPatches(patchFetchInfos);
        }
    }

    public boolean clearCrashedPatches() {
        try {
            Log.e("Frankie", "crashed for too many times. clearMoss now.");
            PatchFetchInfoLoader.clearPatchFetchInfos(mContext);
            PatchFileUtils.deleteRobustFiles(patchDir);
            PatchFileUtils.clearOatFilesAsync(mContext, "patch_total");
            PatchSoManager.getInstance().clearAllPatchSo();
        } catch (Exception e) {
            Log.e("Frankie", Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

    public boolean isHotFixReady() {
        if (patchFetchInfos != null && patcher != null && !patcher.isRunning()) {
            return true;
        }

        return false;
    }

    public void addFrankieListener(FrankieListener listener){
        synchronized (mListeners){
            mListeners.add(listener);
        }
    }

    public void removeFrankieListener(FrankieListener listener){
        synchronized (mListeners){
            mListeners.remove(listener);
        }
    }

    synchronized public void applyPatches(final List<PatchFetchInfo> newFetchInfos) {
        if (newFetchInfos == null) {
            Log.w("Frankie", "start Moss, fetchInfos is null. just ignore it.");
            return;
        }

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
            PatchFetchInfoLoader.preparePatchFetchInfos(newFetchInfos, Frankie.getInstance().getFrankieConfig().isMainProcess());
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
            patcher.setExecuteListener(patchExecuteListener);
            if (PatchFetchInfoLoader.containsAsyncLoadPatch(newFetchInfos)) {
                patcher.start();
                patcher.setSynchronous(true);
            } else {
                patcher.execute();
            }

            Log.d(FrankieConstants.TAG, "start Moss success. newFetchInfos=" + newFetchInfos);
        } catch (Throwable e) {
            Log.e(FrankieConstants.TAG, "start Moss failed. newFetchInfos=" + newFetchInfos, e);
            HotfixReporter.reportHotfixThrowable("PatchManager.patch", e);
            if (null != patchExecuteListener) {
                patchExecuteListener.onPatchExecute(false);
            }
        }
    }

    private void updatePatchState(List<PatchFetchInfo> newFetchInfos) {
        final Set<String> leftOldPatches = new HashSet<>();
        if (newFetchInfos.isEmpty()) {
            Log.d(FrankieConstants.TAG, "new patches empty, invalidate all old patches");
            for (PatchFetchInfo oldPatchFetchInfo : patchFetchInfos) {
                invalidatePatchFetchInfo(oldPatchFetchInfo);
                leftOldPatches.add(oldPatchFetchInfo.getName());
            }

            PatchFileUtils.clearPatchFilesAsync(Frankie.getInstance().getFrankieConfig().getPatchDirName(), leftOldPatches);
            patchFetchInfos = newFetchInfos;
            PatchFetchInfoLoader.savePatchFetchInfos(mContext, patchFetchInfos, Frankie.getInstance().getFrankieConfig().isMainProcess());
        } else if (patchFetchInfos.isEmpty()) {
            Log.d(FrankieConstants.TAG, "old patches empty, use all new patches");
            PatchFileUtils.clearOatFilesAsync(mContext, "patch_total");
            patchFetchInfos = newFetchInfos;
            PatchFetchInfoLoader.savePatchFetchInfos(mContext, patchFetchInfos, Frankie.getInstance().getFrankieConfig().isMainProcess());
        } else if (isSamePatchList(patchFetchInfos, newFetchInfos)) {
            for (PatchFetchInfo newMossFetchInfo : newFetchInfos) {
                for (PatchFetchInfo oldMossFetchInfo : patchFetchInfos) {
                    if (newMossFetchInfo.equals(oldMossFetchInfo)) {
                        newMossFetchInfo.isAppliedSuccess = oldMossFetchInfo.isAppliedSuccess;
                        newMossFetchInfo.patchedClasses = oldMossFetchInfo.patchedClasses;
                    }
                }
            }

            Log.d(FrankieConstants.TAG, "old patches equals new patches");
            patchFetchInfos = newFetchInfos;
        } else {
            for (PatchFetchInfo oldMossFetchInfo : patchFetchInfos) {
                if (!newFetchInfos.contains(oldMossFetchInfo)) {
                    invalidatePatchFetchInfo(oldMossFetchInfo);
                    leftOldPatches.add(oldMossFetchInfo.getName());
                }
            }

            PatchFileUtils.clearPatchFilesAsync(Frankie.getInstance().getFrankieConfig().getPatchDirName(), leftOldPatches);

            patchFetchInfos = newFetchInfos;
            PatchFetchInfoLoader.savePatchFetchInfos(mContext, patchFetchInfos, Frankie.getInstance().getFrankieConfig().isMainProcess());
        }
    }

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
                        FieldUtils.writeStaticField(changeQuickRedirectField, null);
                        Log.i(FrankieConstants.TAG, "invalidateMoss\uff1aset :" + oldClass + " changeQuickRedirectField " + changeQuickRedirectField.getName() + "=null");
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
                if (msg.obj instanceof PatchFetchMessage) {
                    PatchFetchMessage patchFetchInfoWrapper = (PatchFetchMessage) msg.obj;
                    applyPatches(patchFetchInfoWrapper.patchFetchInfos);
                }
                break;
            default:
                break;
        }

    }

    public JSONArray getAppliedMd5s() {
        JSONArray result = new JSONArray();
        for (PatchFetchInfo patchFetchInfo : patchFetchInfos) {
            result.put(patchFetchInfo.getMd5());
        }
        return result;
    }


    public void startRemoteFetch(){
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
        applyPatches(patchFetchInfos);
    }

    @Override
    public void onFetchFailed() {
    }

    public void notifySoInstalled(boolean success, Patch patch, SoPatchInfo soPatchInfo, String errorMsg) {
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

    public static class PatchFetchMessage {
        List<PatchFetchInfo> patchFetchInfos;

        private PatchFetchMessage() {
        }
    }
}
