/*
 * Finds and deletes patch-related files under the application's cache directory, and builds and
 * creates folders there. The deletion helpers walk File arrays, recurse into subdirectories and
 * delete each file whose absolute path contains a marker substring: "_robust", "patch_total", a
 * rule id, or the first 8 hex characters of the MD5 of the current process name. Both async clear
 * methods run the same three steps in order on a new thread. They delete matching files under the
 * given cache subfolder, then delete this process's "patch_total" files under the cache "robust"
 * folder, then ask SoPatchManager to drop its so patches. Results of File.delete are never
 * checked, so failed deletions go unnoticed.
 */
package jaldalix.common.host;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.meituan.robust.PatchDigestUtil;
import com.meituan.robust.PatchProcessUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

public class PatchFileUtils {
    /**
     * Subfolder name used by getPatchSdkDir, created directly under the cache directory.
     */
    public static final String SDK_DIR_NAME = "patch_sdk_dir";

    public static String getPatchSdkDir(Context context) {
        return getOrCreateDir(context, SDK_DIR_NAME);
    }

    /**
     * Returns the folder path with a trailing separator, such as the cache path followed by
     * "patch_sdk_dir/", or an empty string when the folder can't be created. Callers should check
     * for the empty string before building paths on it.
     */
    public static String getOrCreateDir(Context context, String dirName) {
        String localPath = getCacheDirPath(context) + dirName + File.separator;
        if (ensureDirExists(localPath)) {
            return localPath;
        } else {
            return "";
        }
    }

    public static boolean ensureDirExists(String localPath) {
        File parent = new File(localPath);
        // An existing directory counts as success. If a plain file already has this path, mkdirs
        // returns false and so does this method.
        if (parent.exists() && parent.isDirectory()) {
            return true;
        }
        return parent.mkdirs();
    }


    /**
     * Removes only files directly inside dirPath, without recursion. A null, blank, missing or
     * non-directory path, or an empty folder, does nothing.
     */
    public static void deleteRobustFiles(String dirPath) {
        if (dirPath == null || dirPath.trim().length() == 0) {
            return;
        }

        File file = new File(dirPath);
        if (!file.exists()) {
            return;
        }

        if (!file.isDirectory()) {
            return;
        }

        final File[] files = file.listFiles();

        if (files == null || files.length <= 0) {
            return;
        }

        for (File f : files) {
            if (f.isFile()) {
                // The match is on the absolute path, so when dirPath itself contains "_robust",
                // every file in it is deleted.
                if (f.getAbsolutePath().contains("_robust")) {
                    f.delete();
                }
            }
        }
    }

    public static void clearInvalidPatchFilesAsync(final String robustDir) {

        // Returns before any file is deleted and gives the caller no completion signal; any
        // Throwable thrown inside is only logged.
        new Thread("FrankieClearThread") {
            @Override
            public void run() {
                try {
                    File cacheRobustFile = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath() + File.separator + robustDir);
                    File[] cacheFiles = null;
                    if (cacheRobustFile.exists()) {
                        cacheFiles = cacheRobustFile.listFiles();
                    }

                    // A null postfix makes deletePatchFilesMatching delete every "_robust" file in
                    // the tree, not just a subset.
                    deletePatchFilesMatching(cacheFiles, null);

                    File robustFile = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath() + File.separator + "robust");
                    File[] files = null;

                    if (robustFile.exists()) {
                        files = robustFile.listFiles();
                    }
                    // Removes only files whose path contains both "patch_total" and the current
                    // process's hash fragment, so files of other processes survive.
                    deleteOatFilesMatching(files, "patch_total", Frankie.getInstance().getApplication());

                    SoPatchManager.getInstance().clearAllPatchSo();
                } catch (Throwable e) {
                    Log.e("Frankie", "deleteInvalidatePatchFile:" + Log.getStackTraceString(e));
                }
            }
        }.start();
    }

    /**
     * Works like clearInvalidPatchFilesAsync, but "_robust" files and so patches are removed only
     * for the given rule ids.
     */
    public static void clearPatchFilesAsync(final String robustDir, final Set<String> patchRuleIds) {

        new Thread("FrankieClearThread") {
            @Override
            public void run() {
                try {
                    File cacheRobustFile = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath() + File.separator + robustDir);
                    File[] cacheFiles = null;
                    if (cacheRobustFile.exists()) {
                        cacheFiles = cacheRobustFile.listFiles();
                    }

                    deleteRobustFilesByRules(cacheFiles, patchRuleIds);

                    File robustFile = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath() + File.separator + "robust");
                    File[] files = null;

                    if (robustFile.exists()) {
                        files = robustFile.listFiles();
                    }
                    deleteOatFilesMatching(files, "patch_total", Frankie.getInstance().getApplication());

                    SoPatchManager.getInstance().clearPatchesSo(patchRuleIds);
                } catch (Throwable e) {
                    Log.e("Frankie", "deleteInvalidatePatchFile:" + Log.getStackTraceString(e));
                }
            }
        }.start();
    }

    /**
     * Files containing "patch_total" are always deleted. For "_robust" files, a null patchRuleIds
     * deletes all of them, an empty set deletes none, and otherwise a plain substring test is
     * used, so rule id "12" also matches a path containing "123". A file that matches both markers
     * or several ids gets delete called more than once; the later calls just return false.
     */
    public static void deleteRobustFilesByRules(File[] files, Set<String> patchRuleIds) {
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                if (f.getAbsolutePath().contains("patch_total")) {
                    Log.i("Frankie", "deleteInvalidatePatchFiles:" + f.getName());
                    f.delete();
                }
                if (f.getAbsolutePath().contains("_robust")) {
                    if (patchRuleIds == null) {
                        Log.i("Frankie", "deleteInvalidatePatchFiles:" + f.getName());
                        f.delete();
                    } else {
                        for (String ruleId : patchRuleIds) {
                            if (f.getAbsolutePath().contains(ruleId)) {
                                Log.i("Frankie", "deleteInvalidatePatchFiles:" + f.getName());
                                f.delete();
                            }
                        }
                    }
                }
            } else if (f.isDirectory()) {
                deleteRobustFilesByRules(f.listFiles(), patchRuleIds);
            }
        }
    }

    /**
     * Runs synchronously on the calling thread.
     */
    public static void clearOatFiles(Context context, String patchPostFix) {
        // Reads the folder from Frankie's application but takes the process name from the given
        // context, so both should belong to the same process.
        File robustFile = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath() + File.separator + "robust");
        File[] files = null;
        if (robustFile.exists()) {
            files = robustFile.listFiles();
        }
        deleteOatFilesMatching(files, patchPostFix, context);
    }

    public static void deleteOatFilesMatching(File[] files, String patchPostFix, Context context) {
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                if (f.getAbsolutePath().contains(patchPostFix)) {
                    // The process-name hash is recomputed for each candidate file and cut to its
                    // first 8 hex characters. A file is deleted only when its path holds both
                    // patchPostFix and that fragment.
                    String currentProcessMD5 = PatchDigestUtil.md5Hex(PatchProcessUtils.getCurProcessName(context));
                    if (currentProcessMD5 != null && currentProcessMD5.length() > 8) {
                        currentProcessMD5 = currentProcessMD5.substring(0, 8);
                    }
                    if (f.getAbsolutePath().contains(currentProcessMD5)) {
                        Log.i("Frankie", "deleteOatRelatedFile:" + f.getAbsolutePath() + " in process " + PatchProcessUtils.getCurProcessName(context));
                        f.delete();
                    }
                }
            } else if (f.isDirectory()) {
                deleteOatFilesMatching(f.listFiles(), patchPostFix, context);
            }
        }
    }

    /**
     * Same walk as deleteRobustFilesByRules, but "_robust" files are filtered by a single postfix.
     * A null or empty postfix deletes every "_robust" file, while "patch_total" files are deleted
     * either way.
     */
    public static void deletePatchFilesMatching(File[] files, String patchPostFix) {
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                if (f.getAbsolutePath().contains("patch_total")) {
                    Log.i("Frankie", "deleteInvalidatePatchFile:" + f.getName());
                    f.delete();
                }
                if (f.getAbsolutePath().contains("_robust")) {
                    if (TextUtils.isEmpty(patchPostFix)) {
                        Log.i("Frankie", "deleteInvalidatePatchFile:" + f.getName());
                        f.delete();
                    } else {
                        if (f.getAbsolutePath().contains(patchPostFix)) {
                            Log.i("Frankie", "deleteInvalidatePatchFile:" + f.getName());
                            f.delete();
                        }
                    }
                }
            } else if (f.isDirectory()) {
                deletePatchFilesMatching(f.listFiles(), patchPostFix);
            }
        }
    }

    /**
     * get cache dir path ending with "/", or null if there is no cache dir
     */
    public static String getCacheDirPath(Context context) {
        File cacheFile = context.getCacheDir();
        if (cacheFile == null) {
            return null;
        }
        // Appends "/" rather than File.separator, which is the same on Android.
        return cacheFile.getAbsolutePath() + "/";
    }

    /**
     * A null collection counts as empty, so callers need no separate null check.
     */
    public static <T> boolean isEmpty(Collection<T> collection) {
        return (collection == null || collection.isEmpty());
    }

    /**
     * A null argument is ignored and an IOException from close is swallowed; any unchecked
     * exception still propagates to the caller.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // close failed
        }
    }

    public static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }

}
