/*
 * Turns the patch entries supplied by a RobustPatcher into Robust Patch objects and gets each
 * patch's files ready. fetchPatchList gives each patch a download path under the patcher's
 * localPatchDir and a per-process temp path in the cache dir. ensurePatchExist then checks the
 * local file's md5, downloading it and notifying sub-processes in the main process, and copies the
 * file through the decryptor to the temp path. Whether that temp file exists decides the result,
 * and the main process also installs the patch's so files.
 */
package jaldalix.common.host;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;
import com.meituan.robust.Decryptor;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FrankiePatchManipulator extends PatchManipulate {
    private RobustPatcher patcher;

    public FrankiePatchManipulator(RobustPatcher mPatcher) {
        patcher = mPatcher;
    }

    @Override
    public List<Patch> fetchPatchList(Context context) {
        List<PatchFetchInfo> fetchInfos = patcher.getPatchFetchInfos();
        // No entries gives null rather than an empty list.
        if (PatchFileUtils.isEmpty(fetchInfos)) {
            return null;
        }

        List<Patch> patches = new ArrayList<>(fetchInfos.size());
        for (PatchFetchInfo info : fetchInfos) {
            if (info != null) {
                // Names with a path separator are skipped because the name is joined onto
                // directory paths below; a null name passes this check.
                if (!isSingleFileName(info.getName())) {
                    Log.e(FrankieConstants.TAG, "fetchPatchList skip patch with invalid name: " + info.getName());
                    continue;
                }
                Patch patch = new Patch();
                patch.setUrl(info.url);
                patch.setName(info.getName());
                patch.setMd5(info.getMd5());
                patch.setPluginVersion(info.versionCode);
                // The process name's md5, cut to at most 8 characters, goes into the temp path so
                // each process copies to its own file, e.g. cache/robust/pay_1.0_1a2b3c4d_robust.
                String curProcessMd5 = FileHashUtils.md5Hex(ProcessUtils.getCurProcessName(context));
                if (curProcessMd5 != null && curProcessMd5.length() > 8) {
                    curProcessMd5 = curProcessMd5.substring(0, 8);
                }
                patch.setSupportSubProcess(info.isSupportSubProcess);
                // localPatchDir is joined with no separator added, so it has to end with one
                // already.
                patch.setLocalPath(patcher.localPatchDir + patch.getName() + "_robust");
                patch.setTempPath(context.getCacheDir() + File.separator + "robust" + File.separator + patch.getName() + "_" + curProcessMd5 + "_robust");
                // The class name comes from getPatchPrefix: the name "config_robust_pay_1.0" gives
                // payPatchesInfoImpl under the fixed package.
                patch.setPatchesInfoImplClassFullName("com.bytedance.ies.patch." + getPatchPrefix(patch) + "PatchesInfoImpl");
                patch.setAppliedSuccess(info.isAppliedSuccess);

                patches.add(patch);
            }
        }
        return patches;
    }

    private static boolean isSingleFileName(String name) {
        return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0);
    }

    /**
     * Cuts the name at its last '_' and removes every "config_robust_" from what is left, so
     * "config_robust_pay_1.0" gives "pay"; a null patch, an empty name or a name without '_' gives
     * "".
     */
    public String getPatchPrefix(Patch patch) {
        String result = "";
        if (patch == null || TextUtils.isEmpty(patch.getName())) {
            return result;
        }
        String patchName = patch.getName();
        if (patchName.lastIndexOf("_") == -1) {
            return result;
        }
        result = patchName.substring(0, patchName.lastIndexOf("_")).replace(FrankieConstants.ROBUST_CONFIG_PREFIX, "");
        return result;
    }

    @Override
    public boolean verifyPatch(Context context, Patch patch) {
        boolean result = PatchUtils.verifyPatchDexMd5(patch);
        Log.d(FrankieConstants.TAG, "verifyPatch result:" + result);
        return result;
    }

    @Override
    public boolean ensurePatchExist(Patch patch) {
        // An empty expected md5 fails before any file is touched, since no file could be checked
        // against it.
        if (TextUtils.isEmpty(patch.getMd5())) {
            PatchReporter.reportHotfixException("PatchManipulateImp.ensurePatchExist", "patch:" + patch.getName() + " md5 is empty");
            return false;
        }
        boolean isMainProcess = Frankie.getInstance().getFrankieConfig().isMainProcess();
        // A local file whose md5 differs from the expected one leads to the download path; a
        // matching one skips straight to the copy.
        if (!patch.getMd5().equals(PatchUtils.getFileMd5(patch.getLocalPath()))) {
            if (isMainProcess) {
                boolean download = patcher.downloadPatch(patch);
                if (!download) {
                    return false;
                }

                // Notify the sub-processes once the patch has been downloaded.
                PatchFetchInfoLoader.notifySubProcess(Frankie.getInstance().getApplication(), false);

                Log.d(FrankieConstants.TAG, "download completed! " + patch.getName() + " notifySubProcess");

                // Copy errors are swallowed here; the final temp-file check turns them into false
                // and a report.
                if (!new File(patch.getTempPath()).exists()) {
                    try {
                        copy(patch.getLocalPath(), patch.getTempPath());
                    } catch (Exception ignored) {

                    }
                }
                SoPatchManager.getInstance().installPatchSo(patch);
            } else {
                //Within the sub-process. Does not download a patch. return false directly.
                if (!patch.getMd5().equals(PatchUtils.getFileMd5(patch.getLocalPath()))) {
                    Log.d(FrankieConstants.TAG, "SubProcess->ensurePatchExist false, patch is = " + patch.getName());
                    return false;
                }

                if (!new File(patch.getTempPath()).exists()) {
                    try {
                        copy(patch.getLocalPath(), patch.getTempPath());
                    } catch (Exception ignored) {

                    }
                }
                Log.d(FrankieConstants.TAG, "SubProcess->ensurePatchExist true, patch is = " + patch.getName());
                return true;
            }
        } else {
            try {
                // With a matching local file the temp copy is rewritten on every call.
                copy(patch.getLocalPath(), patch.getTempPath());
            } catch (Exception ignored) {

            }

            if (isMainProcess) {
                // Only the main process installs so files here, and only ones not already
                // installed.
                SoPatchManager.getInstance().installPatchIfNotInstalled(patch);
            }
        }

        // The result rests only on the temp copy being a regular file, since every branch reaching
        // this point has swallowed its copy errors.
        boolean result = new File(patch.getTempPath()).exists() && new File(patch.getTempPath()).isFile();
        if (!result) {
            PatchReporter.reportHotfixException("PatchManipulateImp.ensurePatchExist", "patch:" + patch.getName() + " temp file not exists");
        }
        return result;
    }

    /**
     * Streams srcPath into dstPath in 1024-byte chunks, calling Decryptor.decrypt on each chunk
     * before it is written, and creates missing parent directories first; any failure, checked or
     * not, is rethrown unchanged.
     */
    public void copy(String srcPath, String dstPath) {
        try {
            Log.d(FrankieConstants.TAG, "copy temp jar");
            Decryptor decryptor = new Decryptor();
            File dst = new File(dstPath);
            if (!dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();
            }
            InputStream in = new FileInputStream(srcPath);
            // The nested finally blocks close the output before the input, and each one closes
            // even when the other step throws.
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // Only len bytes are decrypted and written, since the last chunk can be
                    // shorter than the buffer.
                    while ((len = in.read(buf)) > 0) {
                        decryptor.decrypt(buf, len);
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Throwable throwable) {
            // rethrowUnchecked always throws the original throwable, so nothing is ever returned
            // for this throw to use.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without wrapping it or declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
