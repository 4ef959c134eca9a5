package jaldalix.common.host;

import android.content.Context;

import com.bytedance.frankie.patch.PatchCallBack;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.RobustCallBack;

import java.io.File;
import java.util.List;

/**
 * One round of patching: the patch list comes from the fetch infos, each patch is downloaded into
 * the patch dir when missing (FrankiePatchManipulator) and applied by a TrackingPatchExecutor; the
 * outcome goes to the call back and, at the end, to the execute listener.
 */
public class RobustPatcher {
    private final Context context;
    private final PatchFetchInfosProvider fetchInfosProvider;
    private final PatchDownloader downloader;
    private final PatchCallBack callBack;
    private final ClassLoader classLoader;
    public final String localPatchDir;
    private volatile PatchExecutor.PatchExecuteListener executeListener;
    private volatile TrackingPatchExecutor executor;
    private volatile boolean synchronous;
    private volatile boolean allSuccess = true;

    private RobustPatcher(RobustPatcherBuilder b) {
        context = b.context;
        fetchInfosProvider = b.fetchInfosProvider;
        downloader = b.downloader;
        callBack = b.callBack;
        classLoader = b.classLoader;
        String dir = b.patchDir != null ? b.patchDir : PatchFileUtils.getPatchSdkDir(context);
        localPatchDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public List<PatchFetchInfo> getPatchFetchInfos() {
        return fetchInfosProvider == null ? null : fetchInfosProvider.getPatchFetchInfos();
    }

    public void setExecuteListener(PatchExecutor.PatchExecuteListener listener) {
        executeListener = listener;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public boolean isRunning() {
        TrackingPatchExecutor e = executor;
        return e != null && e.running;
    }

    /** Downloads the patch file to its local path; true when it is there afterwards. */
    public boolean downloadPatch(Patch patch) {
        if (downloader == null || patch == null) {
            return false;
        }
        downloader.urlIndex = 0;
        downloader.download(patch.getName(), patch.getPluginVersion(), patch.getUrl(), patch.getLocalPath());
        boolean ok = new File(patch.getLocalPath()).isFile();
        if (callBack != null) {
            callBack.onPatchDownloadResult(ok ? 1 : 2, patch);
        }
        return ok;
    }

    private TrackingPatchExecutor newExecutor() {
        allSuccess = true;
        executor = new TrackingPatchExecutor(context, new FrankiePatchManipulator(this), new RobustCallBack() {
            @Override
            public void onPatchListFetched(boolean result, boolean isNet, List<Patch> patches) {
                log("patch list fetched: " + result + ", " + (patches == null ? 0 : patches.size()));
            }

            @Override
            public void onPatchFetched(boolean result, boolean isNet, Patch patch) {
                log("patch fetched: " + result + ", " + patch);
            }

            @Override
            public void onPatchApplied(boolean result, Patch patch) {
                allSuccess &= result;
                if (callBack != null) {
                    callBack.onPatchResult(result, patch);
                }
            }

            @Override
            public void logNotify(String log, String where) {
                log(where + ": " + log);
            }

            @Override
            public void exceptionNotify(Throwable throwable, String where) {
                allSuccess = false;
                log(where + ": " + throwable);
            }
        }, classLoader) {
            @Override
            public void run() {
                super.run();
                PatchExecutor.PatchExecuteListener l = executeListener;
                if (l != null) {
                    l.onPatchExecute(allSuccess);
                }
            }
        };
        return executor;
    }

    private void log(String msg) {
        if (callBack != null) {
            callBack.log(msg);
        }
    }

    /** Runs the round on its own thread. */
    public void start() {
        newExecutor().start();
    }

    /** Runs the round on the calling thread. */
    public void execute() {
        newExecutor().run();
    }

    public static class RobustPatcherBuilder {
        private final Context context;
        private PatchFetchInfosProvider fetchInfosProvider;
        private PatchDownloader downloader;
        private PatchCallBack callBack;
        private String patchDir;
        private ClassLoader classLoader;

        public RobustPatcherBuilder(Context context) {
            this.context = context;
        }

        public RobustPatcherBuilder setFetchInfosProvider(PatchFetchInfosProvider provider) { fetchInfosProvider = provider; return this; }

        public RobustPatcherBuilder setDownloader(PatchDownloader downloader) { this.downloader = downloader; return this; }

        public RobustPatcherBuilder setCallBack(PatchCallBack callBack) { this.callBack = callBack; return this; }

        public RobustPatcherBuilder setPatchDir(String patchDir) { this.patchDir = patchDir; return this; }

        public RobustPatcherBuilder setClassLoader(ClassLoader classLoader) { this.classLoader = classLoader; return this; }

        public RobustPatcher build() { return new RobustPatcher(this); }
    }
}
