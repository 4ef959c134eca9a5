/*
 * Stores and loads the list of patch descriptors shared by the app's processes. The main process
 * keeps the list in SharedPreferences as PatchFetchInfo strings joined by semicolons. It prunes
 * entries whose SDK version no longer matches the current version map, and after each change it
 * can call a content provider to notify the other processes. Other processes ask that provider for
 * the string and fall back to reading the preferences file directly. init must run first, because
 * every preferences access uses the file name it sets.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.frankie.Frankie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatchFetchInfoLoader {
    /**
     * Preferences file name, null until init runs.
     */
    private static String patchDirName = null;
    private static final String PATCH_KEY = "patch_sdk_key";
    private static final String SEPARATOR = ";";
    //是否需要通过全量更新能力更新patch包在子进程
    private static boolean needNotifySubProcess = false;

    //写在sp文件中的所有的sdk的android version && versionCode, 在sp启动的时候，用来判断sdk是否做了升级操作
    private static Map<String /*name*/, String /* version_code */> sdkVersionMap = new HashMap<String, String>();

    public static void init() {
        patchDirName = Frankie.getInstance().getFrankieConfig().getPatchDirName();
    }

    /**
     * The main process reads and may prune the preferences; other processes go through the
     * provider.
     */
    public static List<PatchFetchInfo> getPatches(Context context, boolean isMainProcess) {
        if (isMainProcess) {
            return getPatchesFromSp(context);
        } else {
            return getPatchesFromProvider(context);
        }

    }

    private static List<PatchFetchInfo> getPatchesFromSp(Context context) {
        if (context == null) {
            throw new RuntimeException("Context could not be null");
        }
        ensureSdkVersionMap();

        // Throws instead of continuing with an empty map. With an empty map, every patch whose
        // name carries a version would fail the comparison below and be pruned.
        if (sdkVersionMap == null || sdkVersionMap.isEmpty()) {
            throw new RuntimeException("UPDATE_VERSION_CODE could not be null");
        }

        Log.d("Frankie", "getPatchesFromSp");
        SharedPreferences sp = context.getSharedPreferences(patchDirName, Context.MODE_PRIVATE);
        String patch = sp.getString(PATCH_KEY, "");
        if (TextUtils.isEmpty(patch)) {
            return new ArrayList<>();
        }
        List<PatchFetchInfo> patchList = PatchUtils.splitFetchInfos(patch, SEPARATOR);
        if (patchList == null || patchList.isEmpty()) {
            return new ArrayList<>();
        }

        boolean spChanged = false;
        Set<String> oldPatchNameSet = new HashSet<>();

        // The iterator allows stale entries to be removed from the list while it is being scanned.
        Iterator<PatchFetchInfo> iterator = patchList.iterator();
        while (iterator.hasNext()) {
            PatchFetchInfo fetchInfo = iterator.next();
            if (fetchInfo != null && fetchInfo.getName() != null) {
                Pair<String, String> pair = PatchUtils.parseSdkNameAndVersion(fetchInfo.getName());
                // Entries whose name gives no pair or no SDK name are kept unchanged.
                if (pair == null) {
                    continue;
                }
                String sdkName = pair.first;
                String version = pair.second;
                if (sdkName == null) {
                    continue;
                }
                String versionInMap = sdkVersionMap.get(sdkName);
                // A patch built for another SDK version is stale. For example, a name parsed as
                // version 1.0 while the map holds 1.1 is removed, and its name is queued for file
                // cleanup. A null version on one side matches only a null on the other.
                if (!TextUtils.equals(version, versionInMap)) {
                    spChanged = true;
                    iterator.remove();
                    oldPatchNameSet.add(fetchInfo.getName());
                }
            }
        }

        //只有在有版本更新，或者version == null的时候，才会触发重新写入
        if (spChanged) {
            // Rewrites the pruned list. That call also notifies other processes if
            // checkNeedNotifySubProcess set the flag earlier.
            savePatchesList(context, patchList, true);

            /**
             * store has been updated! clearPatch
             */
            if (!oldPatchNameSet.isEmpty()) {
                // File deletion runs asynchronously, so this method returns before the files are
                // gone.
                PatchFileUtils.clearPatchFilesAsync(patchDirName, oldPatchNameSet);
            }
        }

        return patchList;
    }

    private static void ensureSdkVersionMap() {
        // The map is loaded lazily and reloaded while it is empty, so a map that becomes available
        // later is picked up on the next call.
        if (sdkVersionMap == null || sdkVersionMap.isEmpty()) {
            sdkVersionMap = Frankie.getInstance().getSdkVersionMap();
        }
        if (sdkVersionMap == null) {  //if still is null
            sdkVersionMap = new HashMap<String, String>();
        }
    }

    public static List<PatchFetchInfo> getPatchesFromProvider(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }

        Bundle queryCmdBundle = null;
        String patch = "";
        try {
            Log.d("Frankie", "getPatchesFromProvider");
            // The authority is the package name plus .frankie. The provider's query method answers
            // with a Bundle holding the joined string under PATCH_KEY.
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
            queryCmdBundle = context.getContentResolver().call(
                    uri,
                    "query",
                    null,
                    null
            );

            if (queryCmdBundle != null) {
                patch = queryCmdBundle.getString(PATCH_KEY);
            }
            return PatchUtils.splitFetchInfos(patch, SEPARATOR);
        } catch (Throwable e) {
            Log.e("Frankie", "getPatchesFromProvider failed", e);
            // If the provider call fails, the same preferences file is read directly instead.
            try {
                SharedPreferences sp = context.getSharedPreferences(patchDirName, Context.MODE_PRIVATE);
                patch = sp.getString(PATCH_KEY, "");
                return PatchUtils.splitFetchInfos(patch, SEPARATOR);
            } catch (Throwable e1) {
                Log.e("Frankie", "getPatchesFromProvider failed", e1);
            }
        }
        // Reached only when both the provider call and the preferences fallback throw.
        return new ArrayList<>();
    }

    public static void savePatchesList(Context context, List<PatchFetchInfo> patches, boolean isMainProcess) {
        // Only the main process writes; calls from other processes have no effect.
        if (!isMainProcess) {
            return;
        }
        if (context == null) {
            throw new NullPointerException("Context could not be null");
        }
        SharedPreferences sp = context.getSharedPreferences(patchDirName, Context.MODE_PRIVATE);
        String fetchSettings = PatchUtils.joinFetchInfos(patches, SEPARATOR);
        // Skipping identical content avoids both a write and a needless notification.
        boolean isEqual = fetchSettings.equals(sp.getString(PATCH_KEY, ""));
        if (isEqual) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PATCH_KEY, fetchSettings != null ? fetchSettings : "");
        // apply writes to disk asynchronously, unlike the blocking commit in clearPatchesList.
        editor.apply();
        // Passing false means other processes are notified only if needNotifySubProcess was set
        // earlier.
        notifySubProcess(context, false);
        Log.d("Frankie", "savePatchesList, sp changed! notifySubProcess");
    }

    public static void clearPatchesList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(patchDirName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PATCH_KEY, "");
        // commit blocks until the empty value is written, and this method sends no notification.
        editor.commit();
    }

    /**
     * 通知其他进程全量更新数据
     */
    public static void notifySubProcess(Context context, boolean forceNotifySubProcess) {
        try {
            // The condition reduces to force or needNotifySubProcess. Any exception from the
            // provider call is logged and swallowed.
            if (forceNotifySubProcess || (!forceNotifySubProcess && needNotifySubProcess)) {
                Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
                context.getContentResolver().call(
                        uri,
                        "notify",
                        null,
                        null
                );
            }
        } catch (Exception e) {
            Log.e("Frankie", "sharePref notifySubProcess error!");
        }
    }


    /**
     * patchFetchInfo中次字段如果有一个为true，返回true
     */
    public static boolean isSupportSubProcess(List<PatchFetchInfo> patchFetchInfos) {

        //an empty list counts as supporting sub processes
        if (patchFetchInfos != null && patchFetchInfos.size() <= 0) {
            return true;

        } else if (patchFetchInfos != null) {
            // Returns true at the first entry with the flag. A null list, or a list where no entry
            // has it, falls through to false.
            for (PatchFetchInfo fetchInfo : patchFetchInfos) {
                if (fetchInfo != null && fetchInfo.isSupportSubProcess) {
                    Log.d("Frankie", "isSupportSubProcess:true");

                    return true;
                }
            }
        }

        Log.d("Frankie", "isSupportSubProcess:false");
        return false;
    }

    public static void checkNeedNotifySubProcess(List<PatchFetchInfo> patchFetchInfos, boolean isMainProcess) {
        //只在主进程中检查即可
        if (!isMainProcess) {
            return;
        }

        // A null or empty list clears the flag. A non-empty list sets it if some entry supports
        // sub-processes; otherwise the previous value is left as it was.
        if (patchFetchInfos != null && patchFetchInfos.size() <= 0) {
            needNotifySubProcess = false;
            return;
        } else if (patchFetchInfos != null && patchFetchInfos.size() > 0) {
            for (int i = 0; i < patchFetchInfos.size(); i++) {
                if (patchFetchInfos.get(i).isSupportSubProcess) {
                    needNotifySubProcess = true;
                }
            }
        } else {
            needNotifySubProcess = false;
        }

        Log.d("Frankie", "checkNeedNotifySubProcess:" + needNotifySubProcess);
    }


    public static boolean isAsyncLoad(List<PatchFetchInfo> patchFetchInfos) {

        //an empty list counts as async load
        if (patchFetchInfos != null && patchFetchInfos.size() <= 0) {
            Log.d("Frankie", "list.size()==0;isAsyncLoad:true");
            return true;
        } else if (patchFetchInfos != null) {
            // Returns false at the first entry that disables async loading. Null, empty or
            // all-async lists give true.
            for (PatchFetchInfo fetchInfo : patchFetchInfos) {
                if (fetchInfo != null && !fetchInfo.asyncLoad) {
                    Log.d("Frankie", "isAsyncLoad:false");

                    return false;
                }
            }
        }

        Log.d("Frankie", "isAsyncLoad:true");
        return true;
    }


    public static boolean isSpAvailable(Context context) {
        // Only IllegalStateException is caught and reported as unavailable; other exceptions
        // propagate to the caller.
        try {
            context.getSharedPreferences(patchDirName, Context.MODE_PRIVATE);
            Log.d("Frankie", "try to get sp successfully!");
            return true;
        } catch (IllegalStateException e) {
            Log.d("Frankie", "try to get sp failed", e);
        }
        return false;
    }
}
