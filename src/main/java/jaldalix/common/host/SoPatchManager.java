/*
 * Installs and loads native .so libraries that ship inside hotfix patches. Installing unpacks a
 * patch archive and reads its so-info.txt list. For each library it then either copies a full .so,
 * or rebuilds one by applying a binary diff to the copy taken from the host APK, and writes the
 * result under files/hotfix_so/<abi>/<libraryName>/. The stored so info and a per-patch
 * "installing-" flag both live in the sp_hotfix_so SharedPreferences, so later starts can reload
 * installed libraries and retry an install that never reached its end. Loading builds a dependency
 * map of installed libraries, orders it with DirectedGraph, and loads each one through
 * System.loadLibrary after hooking its directory into the class loader. Non-main processes read
 * the stored info through a content provider call and are told to load through content change
 * notifications.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.so.SoPatchInfo;
import com.bytedance.thanos.hdiff.HDifferHelper;
import com.meituan.robust.Patch;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoPatchManager {
    /**
     * Lazily created single instance; it is volatile so that the double-checked lock in
     * getInstance publishes a fully constructed object to other threads.
     */
    private volatile static SoPatchManager instance;
    /**
     * Directory under the app files dir that holds installed libraries, with one subdirectory per
     * ABI.
     */
    public static final String hotfixSoDirName = "hotfix_so";
    /**
     * Cache subdirectory for temporary .so files named "<patchName>-<version>-...", which
     * deleteExtractedSo removes by that prefix.
     */
    public static final String extractedSoDirName = "extracted_so";
    /**
     * Archive entry at the patch root that lists the patch's libraries as a JSON array.
     */
    public static final String soInfoFileName = "so-info.txt";
    /**
     * SharedPreferences file holding both the stored so info (keyed by patch name) and the
     * installing flags; it is also the Bundle key that the content provider answer is read from.
     */
    public static final String spName = "sp_hotfix_so";
    /**
     * Prefixed to a patch name to form its boolean installing-flag key, which keeps flags apart
     * from the plain patch-name keys that hold JSON.
     */
    public static final String installingPrefix = "installing-";

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static SoPatchManager getInstance() {
        if (instance == null) {
            synchronized (SoPatchManager.class) {
                if (instance == null) {
                    instance = new SoPatchManager();
                }
            }
        }
        return instance;
    }

    /**
     * The ABI string names the per-ABI directory and also forms the "jni/<abi>/" entry paths
     * searched in patches and in the APK.
     */
    public static String getHostAbi() {
        return HostAbiParser.getHostAbi(Frankie.getInstance().getApplication());
    }

    /**
     * Resolves to files/hotfix_so/<abi>, so a change of host ABI points at a different directory;
     * handleAbiChange deals with the directories left behind.
     */
    public static File getSoLibRootDir() {
        return new File(Frankie.getInstance().getApplication().getFilesDir(), hotfixSoDirName + File.separator + getHostAbi());
    }

    /**
     * Each library gets its own directory named by its library name, e.g. "libfoo.so" maps to
     * <root>/foo. Returns null when the name is null or empty, or when getSoLibraryName fails.
     */
    public static File getSoLibDir(String soName) {
        String libraryName = getSoLibraryName(soName);
        if (TextUtils.isEmpty(libraryName)) {
            Log.e("Frankie", "getSoLibDir, got soLibraryName empty, soName:" + soName);
            return null;
        }

        return new File(getSoLibRootDir(), libraryName);
    }

    /**
     * Any Throwable from the hook is reported and turned into false, so callers only ever see a
     * boolean.
     */
    public static boolean hookSoLibDir(File soLibDir) {
        try {
            return SoLibHooker.hook(SoLibHooker.class.getClassLoader(), soLibDir);
        } catch (Throwable t) {
            reportError("hookSoLibDir", t);
            return false;
        }
    }

    /**
     * Creates the directory on demand, because every extracted, "-apk-" and "-combined-" temporary
     * file is placed in it.
     */
    public File getExtractedSoDir() {
        File extractedSoDir = new File(Frankie.getInstance().getApplication().getCacheDir(), extractedSoDirName);
        if (!extractedSoDir.exists()) {
            extractedSoDir.mkdirs();
        }

        return extractedSoDir;
    }

    /**
     * Example: patch "p" with version 3 and "libfoo.so" gives "p-3-libfoo.so". The same path is
     * the target of both the full extraction and the diff extraction.
     */
    public File getExtractedFromPatchSoFile(Patch patch, String soName) {
        if (patch == null) {
            Log.e("Frankie", "getExtractedFromPatchSoFile, patch is null");
            return null;
        }

        return new File(getExtractedSoDir(), patch.getName() + "-" + patch.getPluginVersion() + "-" + soName);
    }

    /**
     * Keeps path-like names out of File paths. It rejects null, any '/' or '\\', "." and "..", and
     * names whose library part is a dot name: "lib..so" (length 7) gives substring(3, 4) = "." and
     * is rejected. Names without the lib/.so affixes keep themselves as the library name and pass.
     */
    private static boolean isPlainSoFileName(String name) {
        if (name == null || name.contains("/") || name.contains("\\") || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        String libraryName = getSoLibraryName(name);
        return libraryName == null || (!".".equals(libraryName) && !"..".equals(libraryName));
    }

    /**
     * Reads the object under key into a map of strip type to md5 string. Returns null when the key
     * is empty, missing, or not an object; an empty object gives an empty map.
     */
    private Map<String, String> parseOriginMd5Map(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return null;
        }

        JSONObject originMd5JsonObj = null;
        if (jsonObject.has(key)) {
            originMd5JsonObj = jsonObject.optJSONObject(key);
        }
        Map<String, String> map = null;
        if (originMd5JsonObj != null) {
            Iterator<String> keys = originMd5JsonObj.keys();
            if (keys != null) {
                map = new HashMap<>();
                while (keys.hasNext()) {
                    String soPatchStripType = keys.next();
                    map.put(soPatchStripType, originMd5JsonObj.optString(soPatchStripType));
                }
            }
        }

        return map;
    }

    /**
     * Returns null on empty input or on any JSON error, so a single bad element drops the whole
     * list. Entries with invalid names, and invalid dependency names, are skipped one by one.
     */
    public List<SoPatchInfo> parseSoPatchInfoList(String soPatchInfoStr) {
        if (TextUtils.isEmpty(soPatchInfoStr)) {
            return null;
        }

        try {
            List<SoPatchInfo> list = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(soPatchInfoStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for a non-object element; the next line then throws,
                // which lands in the catch and discards the whole list.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String name = jsonObject.optString("name");
                // Empty names are let through here; installPatchSo and constructSoInfoMap skip
                // entries whose name is empty.
                if (!TextUtils.isEmpty(name) && !isPlainSoFileName(name)) {
                    Log.e("Frankie", "parseSoPatchInfoList, invalid so name:" + name);
                    continue;
                }
                // The opt getters return false when a flag is absent, so a missing flag counts as
                // off.
                boolean isDiff = jsonObject.optBoolean("isDiff");
                boolean force = jsonObject.optBoolean("force");
                boolean autoLoad = jsonObject.optBoolean("autoLoad");
                JSONArray depSoNamesJsonArray = jsonObject.optJSONArray("depSoNames");
                List<String> depSoNames = null;
                // depSoNames stays null when the array is missing or empty, and stays an empty
                // list if every dependency name is rejected.
                if (depSoNamesJsonArray != null && depSoNamesJsonArray.length() > 0) {
                    depSoNames = new ArrayList<>();
                    for (int j = 0; j < depSoNamesJsonArray.length(); j++) {
                        String depSoName = depSoNamesJsonArray.getString(j);
                        if (!TextUtils.isEmpty(depSoName) && !isPlainSoFileName(depSoName)) {
                            Log.e("Frankie", "parseSoPatchInfoList, invalid dep so name:" + depSoName);
                            continue;
                        }
                        depSoNames.add(depSoName);
                    }
                }

                SoPatchInfo soPatchInfo = new SoPatchInfo();
                soPatchInfo.name = name;
                soPatchInfo.isDiff = isDiff;
                soPatchInfo.force = force;
                soPatchInfo.autoLoad = autoLoad;
                soPatchInfo.depSoNames = depSoNames;
                // The three md5 maps exist only in the archive copy. The SharedPreferences copy
                // has them removed by eliminateOriginMd5, so any list parsed from it has null
                // maps.
                soPatchInfo.originMd5gccA16 = parseOriginMd5Map(jsonObject, "originMd5gccA16");
                soPatchInfo.originMd5gccB16 = parseOriginMd5Map(jsonObject, "originMd5gccB16");
                soPatchInfo.originMd5llvmA20 = parseOriginMd5Map(jsonObject, "originMd5llvmA20");
                list.add(soPatchInfo);
            }

            return list;
        } catch (Throwable t) {
            reportError("parseSoPatchInfoList", t);
            return null;
        }
    }

    /**
     * apply() writes asynchronously; errors are reported, not thrown.
     */
    public void saveSoPatchInfoToSp(String patchName, String soPatchInfoStr) {
        try {
            SharedPreferences sp = Frankie.getInstance().getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().putString(patchName, soPatchInfoStr).apply();
        } catch (Throwable t) {
            reportError("saveSoPatchInfoToSp", t);
        }
    }

    /**
     * Returns "" when the key is absent or reading fails, and parseSoPatchInfoList turns that into
     * null.
     */
    public String getSoPatchInfoStrFromSp(String patchName) {
        try {
            SharedPreferences sp = Frankie.getInstance().getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
            return sp.getString(patchName, "");
        } catch (Throwable t) {
            reportError("getSoPatchInfoStrFromSp", t);
            return "";
        }
    }

    public List<SoPatchInfo> getSoPatchInfoListFromSp(String patchName) {
        String soPatchInfoStr = getSoPatchInfoStrFromSp(patchName);
        return parseSoPatchInfoList(soPatchInfoStr);
    }

    public List<SoPatchInfo> getSoPatchInfo(String patchName, boolean isMainProcess) {
        if (isMainProcess) {
            return getSoPatchInfoListFromSp(patchName);
        } else {
            try {
                Context context = Frankie.getInstance().getApplication();
                Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
                Bundle bundle = context.getContentResolver().call(uri, "query_so_patch_info", patchName, null);
                if (bundle != null) {
                    String soPatchInfoStr = bundle.getString(spName);
                    return parseSoPatchInfoList(soPatchInfoStr);
                }
            } catch (Throwable t) {
                reportError("getSoPatchInfo", t);
                return null;
            }
        }

        return null;
    }

    /**
     * Scans the patch archive at its temp path once for two jobs. Every .so under jni/<abi>/ is
     * written to its extracted path, and so-info.txt is parsed for the return value and saved,
     * without md5 maps, under the patch name. Returns null when the temp file is missing, when
     * there is no so-info.txt, or on error; .so files already written stay on disk in that case.
     */
    public List<SoPatchInfo> extractSoInfoFromPatch(Patch patch) {
        if (patch == null) {
            return null;
        }

        List<SoPatchInfo> soPatchInfoList = null;
        try {
            File tempFile = new File(patch.getTempPath());
            if (!tempFile.exists()) {
                Log.e("Frankie", "extractSoInfoFromPatch, but patch tempFile not exists, patchName:" + patch.getName() + ", tempPath:" + patch.getTempPath());
                return null;
            }

            String hostAbi = getHostAbi();
            Log.d("Frankie", "extractSoInfoFromPatch, patch:" + patch.getName() + ", hostAbi:" + hostAbi);
            ZipFile zipFile = new ZipFile(tempFile);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            // Only root-level jni/<abi>/ entries count as full libraries. Diff entries sit under a
            // strip-type prefix ("<stripType>/jni/<abi>/..."), so they fail this startsWith check
            // and are pulled later by extractSpecificSoFromPatch.
            final String fullSoDirPath = "jni/" + hostAbi + "/";
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = enumeration.nextElement();
                String name = entry.getName();
                if (name.startsWith(fullSoDirPath) && name.endsWith(".so")) {
                    // Keeps only the last path segment, e.g. "jni/<abi>/libx.so" becomes
                    // "libx.so".
                    String soName = name.substring(name.lastIndexOf("/") + 1);
                    InputStream inputStream = zipFile.getInputStream(entry);

                    File outputFile = getExtractedFromPatchSoFile(patch, soName);
                    SoFileUtils.writeToFile(inputStream, outputFile);
                    Log.d("Frankie", "extracted full so:" + soName + " from " + patch.getName());
                } else if (TextUtils.equals(entry.getName(), soInfoFileName)) {
                    InputStream inputStream = zipFile.getInputStream(entry);
                    String soPatchInfoStr = SoFileUtils.readToString(inputStream);
                    soPatchInfoList = parseSoPatchInfoList(soPatchInfoStr);
                    Log.d("Frankie", "extracted so info from " + patch.getName());
                    // Loading in this class reads only names and dependency names from the stored
                    // copy, so the md5 maps are dropped before saving.
                    String soPatchInfoStrWithoutOriginMd5 = eliminateOriginMd5(soPatchInfoStr);
                    saveSoPatchInfoToSp(patch.getName(), soPatchInfoStrWithoutOriginMd5);
                }
            }

            zipFile.close();
        } catch (Throwable t) {
            reportError("extractSoInfoFromPatch", t);
        }

        return soPatchInfoList;
    }

    /**
     * Writes the single entry whose full name equals soFullName to outFile and returns the write
     * result. Returns false for a null patch or name, a missing temp file, no matching entry, or
     * an error.
     */
    public boolean extractSpecificSoFromPatch(Patch patch, String soFullName, File outFile) {
        if (patch == null || soFullName == null) {
            return false;
        }

        try {
            File tempFile = new File(patch.getTempPath());
            if (!tempFile.exists()) {
                Log.e("Frankie", "extractSpecificSoFromPatch, but patch tempFile not exists, patchName:" + patch.getName() + ", tempPath:" + patch.getTempPath());
                return false;
            }

            ZipFile zipFile = new ZipFile(tempFile);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = enumeration.nextElement();
                String name = entry.getName();
                if (soFullName.equals(name)) {
                    boolean extractResult = SoFileUtils.writeToFile(zipFile.getInputStream(entry), outFile);
                    Log.d("Frankie", "extract specific so: " + name + " from " + patch.getName() + ", result:" + extractResult);
                    return extractResult;
                }
            }
            zipFile.close();
        } catch (Throwable t) {
            reportError("extractSpecificSoFromPatch", t);
        }

        return false;
    }

    /**
     * Removes the three md5 keys from every element. Empty input is returned unchanged, and a
     * parse error returns null.
     */
    private String eliminateOriginMd5(String soPatchInfoStr) {
        if (TextUtils.isEmpty(soPatchInfoStr)) {
            return soPatchInfoStr;
        }

        try {
            JSONArray jsonArray = new JSONArray(soPatchInfoStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject.has("originMd5gccA16")) {
                    jsonObject.remove("originMd5gccA16");
                }
                if (jsonObject.has("originMd5gccB16")) {
                    jsonObject.remove("originMd5gccB16");
                }
                if (jsonObject.has("originMd5llvmA20")) {
                    jsonObject.remove("originMd5llvmA20");
                }
            }

            return jsonArray.toString();
        } catch (Throwable t) {
            reportError("eliminateOriginMd5", t);
            return null;
        }
    }

    /**
     * Copies every entry of the installed APK (at sourceDir) whose name ends with "<abi>/<soName>"
     * to outFile; if several match, the last one written stays. Returns true whenever the scan
     * finishes, even with no match, which is why installPatchSo also checks that outFile exists.
     */
    public static boolean extractApkSo(String hostAbi, String soName, File outFile) {
        try {
            File apkFile = new File(Frankie.getInstance().getApplication().getApplicationInfo().sourceDir);
            ZipFile zipFile = new ZipFile(apkFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                if (name.endsWith(hostAbi + "/" + soName)) {
                    InputStream inputStream = zipFile.getInputStream(zipEntry);
                    SoFileUtils.writeToFile(inputStream, outFile);
                }
            }

            zipFile.close();
            return true;
        } catch (Throwable t) {
            reportError("extractApkSo", t);
            return false;
        }
    }

    /**
     * Deletes every .so in the extracted dir whose name starts with "<name>-<version>". That
     * covers the plain, "-apk-" and "-combined-" files created for this patch.
     */
    public void deleteExtractedSo(Patch patch) {
        if (patch == null) {
            Log.e("Frankie", "deleteExtractedSo patch is null");
            return;
        }

        Log.d("Frankie", "deleteExtractedSo, patchName:" + patch.getName());
        if (TextUtils.isEmpty(patch.getName())) {
            Log.e("Frankie", "deleteExtractedSo patchName is empty");
            return;
        }

        File extractedSoDir = getExtractedSoDir();
        final String patchNameWithVersionPrefix = patch.getName() + "-" + patch.getPluginVersion();
        if (!extractedSoDir.exists() || !extractedSoDir.isDirectory()) {
            return;
        }

        File[] files = extractedSoDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        for (File file : files) {
            if (file == null) {
                continue;
            }

            String fileName = file.getName();
            if (fileName != null && fileName.startsWith(patchNameWithVersionPrefix) && fileName.endsWith(".so")) {
                file.delete();
            }
        }
    }

    /**
     * Delegates to HDifferHelper.hpatch to build newSoPath from the APK copy plus the diff.
     * installPatchSo treats only 0 as success, and any Throwable maps to -1.
     */
    public int combineSo(String apkSoPath, String patchSoPath, String newSoPath) {
        try {
            int combineResult = HDifferHelper.hpatch(apkSoPath, patchSoPath, newSoPath);
            return combineResult;
        } catch (Throwable t) {
            reportError("combineSo", t);
            return -1;
        }
    }

    /**
     * installPatchSo sets the installing flag at its start and clears it only when it reaches its
     * end normally. A flag still set therefore means an earlier install was cut off by a crash, a
     * kill or a thrown error, or was requested by handleAbiChange; in that case the patch is
     * installed again.
     */
    public void installPatchIfNotInstalled(Patch patch) {
        if (patch == null) {
            Log.e("Frankie", "installPatchIfNotInstalled, patch is null");
            return;
        }

        if(isPatchInstalling(patch.getName())) {
            Log.d("Frankie", "find patch so not successfully installed, retry to install, patchName:" + patch.getName());
            installPatchSo(patch);
        }
    }

    /**
     * synchronized so that two installs on this singleton do not interleave on the shared
     * extracted files and library directories.
     */
    public synchronized void installPatchSo(Patch patch) {
        if (patch == null) {
            Log.e("Frankie", "installPatchSo, patch is null");
            return;
        }

        Log.d("Frankie", "installPatchSo start:" + patch.getName());
        try {
            String patchName = patch.getName();
            int patchVersion = patch.getPluginVersion();
            // The flag is set before any file work, so an interrupted run leaves it behind for
            // installPatchIfNotInstalled.
            markPatchInstalling(patchName);
            List<SoPatchInfo> soPatchInfoList = extractSoInfoFromPatch(patch);
            // With no so-info.txt or an empty list there is nothing to install, so any full .so
            // files already extracted are removed and the flag is cleared.
            if (soPatchInfoList == null || soPatchInfoList.isEmpty()) {
                Log.d("Frankie", "installPatchSo, no soPatchInfoList");
                deleteExtractedSo(patch);
                clearPatchInstallingMark(patchName);
                return;
            }

            // Stays true only if every named entry asks for autoLoad and installs successfully.
            // Any failure or any non-autoLoad entry turns off auto-loading for the whole patch.
            boolean needAutoLoad = true;
            for (SoPatchInfo soPatchInfo : soPatchInfoList) {
                if (soPatchInfo == null || TextUtils.isEmpty(soPatchInfo.name)) {
                    continue;
                }

                if (!soPatchInfo.autoLoad) {
                    needAutoLoad = false;
                }
                String soName = soPatchInfo.name;
                File soLibDir = getSoLibDir(soName);
                if (soLibDir == null) {
                    Log.e("Frankie", "installPatchSo, getSoLibDir null, soName:" + soName);
                    reportInstallFailure(patch, soPatchInfo, "getSoLibDir null");
                    needAutoLoad = false;
                    continue;
                }

                File extractedFromPatchSoFile = getExtractedFromPatchSoFile(patch, soName);
                // A forced full library is copied as is, with no APK copy and no md5 strip-type
                // match.
                if (!soPatchInfo.isDiff && soPatchInfo.force) {
                    if (extractedFromPatchSoFile == null || !extractedFromPatchSoFile.exists()) {
                        String hostAbi = getHostAbi();
                        Log.e("Frankie", "force install full so, extractedFromPatchSoFile not exists, soName:" + soName + ", hostAbi:" + hostAbi);
                        reportInstallFailure(patch, soPatchInfo, "force install full so, extractedFromPatchSoFile not exists, hostAbi:" + hostAbi);
                        needAutoLoad = false;
                        continue;
                    }

                    if (!soLibDir.exists()) {
                        soLibDir.mkdirs();
                    }
                    File installedSoFile = new File(soLibDir, soName);
                    boolean copyResult = SoFileUtils.copyFile(extractedFromPatchSoFile, installedSoFile);
                    if (!copyResult) {
                        Log.e("Frankie", "installSoPatch, force copy full so failed, soName:" + soName);
                        SoFileUtils.delete(installedSoFile);
                        reportInstallFailure(patch, soPatchInfo, "force copy full so failed");
                        needAutoLoad = false;
                    } else {
                        Log.d("Frankie", "installSoPatch, force copy full so success, soName:" + soName);
                        reportInstallSuccess(patch, soPatchInfo);
                    }
                    // The extracted file is deleted on both outcomes, and continue skips the
                    // shared cleanup further down.
                    SoFileUtils.delete(extractedFromPatchSoFile);
                    continue;
                }

                // The APK copy goes to "<name>-<version>-apk-<soName>" and is deleted first so
                // that a stale file cannot pass the existence check below.
                File hostApkSoFile = new File(getExtractedSoDir(), patch.getName() + "-" + patch.getPluginVersion() + "-apk-" + soName);
                if (hostApkSoFile.exists()) {
                    SoFileUtils.delete(hostApkSoFile);
                }

                String hostAbi = getHostAbi();
                Log.d("Frankie", "installPatchSo, start extractApkSo, hostAbi:" + hostAbi);
                boolean extractResult = extractApkSo(hostAbi, soName, hostApkSoFile);
                // extractApkSo returns true even without a match, so the existence check is what
                // detects a library missing from the APK for this ABI.
                if (!extractResult || !hostApkSoFile.exists()) {
                    Log.e("Frankie", "installPatchSo, extractApkSo failed, soName:" + soName + ", hostAbi:" + hostAbi);
                    SoFileUtils.delete(hostApkSoFile);
                    SoFileUtils.delete(extractedFromPatchSoFile);
                    reportInstallFailure(patch, soPatchInfo, "extractApkSo failed, hostAbi:" + hostAbi);
                    needAutoLoad = false;
                    continue;
                }

                // The md5 of the APK copy, together with the ABI, is handed to
                // findMatchedStripTypeByMd5; a null result aborts this library, for both full and
                // diff installs.
                String hostApkSoMd5 = PatchUtils.getFileMd5(hostApkSoFile.getAbsolutePath());
                String matchedStripType = soPatchInfo.findMatchedStripTypeByMd5(hostApkSoMd5, hostAbi);
                Log.d("Frankie", "installPatchSo, findMatchedStripTypeByMd5 :" + matchedStripType + ", soName:" + soName);
                if (matchedStripType == null) {
                    Log.e("Frankie", "installPatchSo, cannot find matched stripType, abort install. soName:" + soName + ", apkSoMd5:" + hostApkSoMd5 + ", hostAbi:" + hostAbi);
                    SoFileUtils.delete(hostApkSoFile);
                    SoFileUtils.delete(extractedFromPatchSoFile);
                    reportInstallFailure(patch, soPatchInfo, "cannot find matched stripType, apkSoMd5:" + hostApkSoMd5 + ", hostAbi:" + hostAbi);
                    needAutoLoad = false;
                    continue;
                }

                if (!soLibDir.exists()) {
                    soLibDir.mkdirs();
                }
                File installedSoFile = new File(soLibDir, soName);
                // A non-forced full library is installed only after the APK copy has matched, and
                // then by a plain copy.
                if (!soPatchInfo.isDiff) {
                    if (extractedFromPatchSoFile == null || !extractedFromPatchSoFile.exists()) {
                        Log.e("Frankie", "install full so, extractedFromPatchSoFile not exists, soName:" + soName + ", hostAbi:" + hostAbi);
                        SoFileUtils.delete(hostApkSoFile);
                        reportInstallFailure(patch, soPatchInfo, "install full so, extractedFromPatchSoFile not exists, hostAbi:" + hostAbi);
                        needAutoLoad = false;
                        continue;
                    }

                    boolean copyResult = SoFileUtils.copyFile(extractedFromPatchSoFile, installedSoFile);
                    if (!copyResult) {
                        Log.e("Frankie", "installSoPatch, copy full so failed, soName:" + soName);
                        SoFileUtils.delete(installedSoFile);
                        reportInstallFailure(patch, soPatchInfo, "copy full so failed");
                        needAutoLoad = false;
                    } else  {
                        Log.d("Frankie", "installSoPatch, copy full so success, soName:" + soName);
                        reportInstallSuccess(patch, soPatchInfo);
                    }
                } else {
                    // Example: strip type "s" and "libfoo.so" give "s/jni/<abi>/libfoo.so". The
                    // diff is written over the extracted path, applied to the APK copy into a
                    // "-combined-" file, and that file is copied into the library dir.
                    String soFullName = matchedStripType + "/jni/" + hostAbi + "/" + soName;
                    boolean extractDiffPatchResult = extractSpecificSoFromPatch(patch, soFullName, extractedFromPatchSoFile);

                    if (extractDiffPatchResult) {
                        File combinedFile = new File(getExtractedSoDir(), patch.getName() + "-" + patch.getPluginVersion() + "-combined-" + soName);
                        int combinedResult = combineSo(hostApkSoFile.getAbsolutePath(), extractedFromPatchSoFile.getAbsolutePath(), combinedFile.getAbsolutePath());
                        if (combinedResult != 0) {
                            Log.e("Frankie", "installSoPatch, combineSo error, result:" + combinedResult + ", soName:" + soName);
                            reportInstallFailure(patch, soPatchInfo, "combineSo error");
                            needAutoLoad = false;
                        } else {
                            boolean copyResult = SoFileUtils.copyFile(combinedFile, installedSoFile);
                            if (!copyResult) {
                                Log.e("Frankie", "installSoPatch, copy after combine failed, soName:" + soName);
                                SoFileUtils.delete(installedSoFile);
                                reportInstallFailure(patch, soPatchInfo, "copy after combine failed");
                                needAutoLoad = false;
                            } else {
                                Log.d("Frankie", "installSoPatch, copy combined so success, soName:" + soName);
                                reportInstallSuccess(patch, soPatchInfo);
                            }
                        }
                        // The combined temporary file is deleted whatever the result of the
                        // combine or the copy.
                        SoFileUtils.delete(combinedFile);
                    } else {
                        Log.e("Frankie", "installSoPatch, extract diff so failed, soFullName:" + soFullName + ", hostAbi:" + hostAbi);
                        reportInstallFailure(patch, soPatchInfo, "extract diff so failed, hostAbi:" + hostAbi);
                        needAutoLoad = false;
                    }
                }

                // Shared cleanup for every non-forced path that reaches the end of the loop body.
                SoFileUtils.delete(hostApkSoFile);
                SoFileUtils.delete(extractedFromPatchSoFile);
            }

            // Cleared even if some libraries failed; only a thrown error skips this and leaves the
            // flag for a retry.
            clearPatchInstallingMark(patchName);

            if (needAutoLoad) {
                Log.d("Frankie", "installSoPatch finished, needAutoLoad=true");
                autoLoadSoAfterInstall(patchName, soPatchInfoList);
            } else {
                Log.d("Frankie", "installSoPatch finished, needAutoLoad=false");
            }
        } catch (Throwable t) {
            reportError("installPatchSo", t);
        }
    }

    /**
     * Builds the dependency map from installed libraries only and orders it with DirectedGraph. It
     * then loads in this process and notifies subprocesses with the same order. A null map or an
     * empty order aborts, and graph errors are reported and treated as an empty order.
     */
    private void autoLoadSoAfterInstall(String patchName, List<SoPatchInfo> soPatchInfoList) {
        Map<String, List<String>> soInfoMap = constructSoInfoMap(soPatchInfoList);
        if (soInfoMap == null) {
            Log.e("Frankie", "autoLoadSoAfterInstall abort, soInfoMap is null");
            return;
        }
        List<String> depLinkList = null;
        try {
            DirectedGraph directedGraph = new DirectedGraph();
            directedGraph.buildGraph(soInfoMap);
            depLinkList = directedGraph.topologicalSort();
        } catch (Throwable t) {
            reportError("autoLoadSoAfterInstall", t);
        }
        Log.d("Frankie", "autoLoadSoAfterInstall depLinkList:" + depLinkList);
        if (depLinkList == null || depLinkList.isEmpty()) {
            Log.e("Frankie", "autoLoadSoAfterInstall abort, depLinkList is empty");
            return;
        }

        // 加载主进程的 so
        loadSoIfNotLoaded(patchName, depLinkList);

        // 通知子进程加载 so
        notifySubprocessToLoadSo(patchName, depLinkList);
    }

    /**
     * Reports success to both PatchReporter and PatchManager; nothing is sent for a null patch or
     * info, or for an empty library name.
     */
    private void reportInstallSuccess(Patch patch, SoPatchInfo soPatchInfo) {
        if (patch == null || soPatchInfo == null || TextUtils.isEmpty(soPatchInfo.name)) {
            return;
        }

        String patchName = patch.getName();
        int patchVersion = patch.getPluginVersion();
        String soName = soPatchInfo.name;
        PatchReporter.reportPatchSoInstall(true, patchName, patchVersion, soName, null);
        PatchManager.getInstance(Frankie.getInstance().getApplication()).notifySoInstalled(true, patch, soPatchInfo, null);
    }

    private void notifySubprocessToLoadSo(String patchName, List<String> soNames) {
        try {
            Log.d("Frankie", "notifySubprocessToLoadSo, patchName:" + patchName + ", soNames:" + soNames);
            StringBuilder sb = new StringBuilder();
            int size = soNames.size();
            for (int i = 0; i < size; i++) {
                String soName = soNames.get(i);
                if (!TextUtils.isEmpty(soName)) {
                    sb.append(soName);
                    if (i < size - 1) {
                        sb.append(",");
                    }
                }
            }
            Context context = Frankie.getInstance().getApplication();
            String uri = "content://" + context.getPackageName() + ".frankie/soLoad?patch_name=" + patchName + "&so_name=" + sb.toString();
            context.getContentResolver().notifyChange(Uri.parse(uri), null);
        } catch (Throwable t) {
            Log.e("Frankie", "notifySubprocessToLoadSo", t);
            PatchReporter.reportHotfixThrowable("SoPatchManager.notifySubprocessToLoadSo", t);
        }
    }

    /**
     * SoDetector.getLoadedSo answers through a callback. Every branch of the callback reports its
     * outcome through PatchManager.notifySoAutoLoaded.
     */
    public static void loadSoIfNotLoaded(String patchName, List<String> soNames) {
        if (soNames == null || soNames.isEmpty()) {
            Log.e("Frankie", "loadSoIfNotLoaded, soNames empty");
            return;
        }

        SoDetector.getLoadedSo(new SoDetector.SoCallback() {
            @Override
            public void onResult(String[] loadedSo) {
                // If SoDetector rejects the loaded list, nothing is loaded and a failure is
                // reported with the list length, or null.
                if (!SoDetector.isLoadedSoValid(loadedSo)) {
                    Log.e("Frankie", "try autoLoad so abort, getLoadedSo invalid, loadedSo:" + (loadedSo == null ? null : loadedSo.length));
                    PatchManager.getInstance(Frankie.getInstance().getApplication()).notifySoAutoLoaded(false, patchName, soNames, "getLoadedSo invalid, loadedSo:" + (loadedSo == null ? null : loadedSo.length));
                    return;
                }

                // If any target library is already loaded, the whole list is abandoned and none of
                // them is loaded.
                for (String loadedSoName : loadedSo) {
                    String simpleLoadedSoName = SoDetector.extractSoName(loadedSoName);
                    if (simpleLoadedSoName != null && soNames.contains(simpleLoadedSoName)) {
                        Log.d("Frankie", "try autoLoad so abort, find so already loaded:" + simpleLoadedSoName);
                        PatchManager.getInstance(Frankie.getInstance().getApplication()).notifySoAutoLoaded(false, patchName, soNames, "find so already loaded:" + simpleLoadedSoName);
                        return;
                    }
                }

                Log.d("Frankie", "try autoLoad so:" + soNames + ", find all so not loaded, proceed");
                // The last name in the order is only hooked, never passed to System.loadLibrary.
                // For example, [liba.so, libb.so] loads liba and only hooks libb's directory. The
                // per-library results do not affect the success report that follows.
                for (int i = 0, size = soNames.size(); i < size; i++) {
                    String soName = soNames.get(i);
                    boolean onlyHook = i == size - 1;
                    systemLoadLibrary(soName, onlyHook);
                }
                PatchManager.getInstance(Frankie.getInstance().getApplication()).notifySoAutoLoaded(true, patchName, soNames, "not found in " + loadedSo.length + " loaded so");
            }
        });
    }

    /**
     * Reports failure to both PatchReporter and PatchManager; unlike the success report, an entry
     * with an empty name is still reported.
     */
    private void reportInstallFailure(Patch patch, SoPatchInfo soPatchInfo, String errorMessage) {
        if (patch == null || soPatchInfo == null) {
            return;
        }

        String patchName = patch.getName();
        int patchVersion = patch.getPluginVersion();
        String soName = soPatchInfo.name;
        PatchReporter.reportPatchSoInstall(false, patchName, patchVersion, soName, errorMessage);
        PatchManager.getInstance(Frankie.getInstance().getApplication()).notifySoInstalled(false, patch, soPatchInfo, errorMessage);
    }

    /**
     * True only when <root>/<libraryName>/<soName> exists under the current ABI root.
     */
    private boolean soExistsInLibDir(String soName) {
        try {
            File soLibDir = getSoLibDir(soName);
            if (soLibDir == null) {
                return false;
            }

            File installedSoFile = new File(soLibDir, soName);
            return installedSoFile.exists();
        } catch (Throwable t) {
            reportError("soExistsInLibDir", t);
        }

        return false;
    }

    /**
     * Runs in the main process only. Each subdirectory of the current ABI root is kept only if
     * "lib" + dirName + ".so" is in the list, e.g. dir "foo" survives only when the list has
     * "libfoo.so". A null list deletes every library dir.
     */
    public void deleteRedundantSo(List<String> validSoLibraryNames) {
        try {
            if (!Frankie.getInstance().getFrankieConfig().isMainProcess()) {
                Log.d("Frankie", "deleteRedundantSo, not in main process, abort");
                return;
            }

            File parentDir = getSoLibRootDir();
            if (!parentDir.exists() || !parentDir.isDirectory()) {
                Log.d("Frankie", "deleteRedundantSo: soLibDir not exists");
                return;
            }

            File[] files = parentDir.listFiles();
            for (File singleSoLibDir : files) {
                if (singleSoLibDir == null) {
                    continue;
                }

                String singleSoLibDirName = singleSoLibDir.getName();
                if (singleSoLibDirName == null) {
                    continue;
                }

                if (validSoLibraryNames == null || !validSoLibraryNames.contains("lib" + singleSoLibDirName + ".so")) {
                    Log.d("Frankie", "deleteRedundantSo: " + singleSoLibDirName);
                    SoFileUtils.delete(singleSoLibDir);
                }
            }
        } catch (Throwable t) {
            reportError("deleteRedundantSo", t);
        }
    }

    /**
     * Looks for directories under hotfix_so other than the current ABI's. It returns based on the
     * first such directory it meets, true if that directory has entries. Returns false for a null
     * ABI or a missing or empty parent.
     */
    public boolean hasOldAbiSoInstalled() {
        String currentHostAbi = getHostAbi();
        if (currentHostAbi == null) {
            return false;
        }

        File soParentDir = new File(Frankie.getInstance().getApplication().getFilesDir(), hotfixSoDirName);
        if (!soParentDir.exists() || !soParentDir.isDirectory()) {
            return false;
        }

        File[] soDirs = soParentDir.listFiles();
        if (soDirs == null || soDirs.length == 0) {
            return false;
        }

        for (File soDir : soDirs) {
            if (soDir == null) {
                continue;
            }
            String soDirName = soDir.getName();
            if (soDirName == null || soDirName.equals(currentHostAbi)) {
                continue;
            }
            File[] soFiles = soDir.listFiles();
            return soFiles != null && soFiles.length > 0;
        }

        return false;
    }

    /**
     * Runs in the main process only. When another ABI's libraries exist, it deletes all of
     * hotfix_so. It then sets the installing flag for each patch that still has stored so info, so
     * installPatchIfNotInstalled reinstalls those patches for the new ABI. Returning true tells
     * loadPatchesSo to skip loading on this start.
     */
    public boolean handleAbiChange(List<PatchFetchInfo> patchInfos) {
        if (!Frankie.getInstance().getFrankieConfig().isMainProcess()) {
            Log.d("Frankie", "handleAbiChange, not in main process, abort");
            return false;
        }

        boolean hasOldAbiSoInstalled = hasOldAbiSoInstalled();
        if (!hasOldAbiSoInstalled) {
            return false;
        }

        Log.d("Frankie", "handleAbiChange, find hasOldAbiSoInstalled, delete whole so parent dir");
        File parentDir = new File(Frankie.getInstance().getApplication().getFilesDir(), hotfixSoDirName);
        SoFileUtils.delete(parentDir);

        if (patchInfos != null) {
            for (PatchFetchInfo patchInfo :  patchInfos) {
                if (patchInfo == null || TextUtils.isEmpty(patchInfo.getName())) {
                    continue;
                }

                String patchName = patchInfo.getName();
                // Reads the main-process prefs directly, since the check at the top already
                // confines this method to the main process.
                List<SoPatchInfo> soPatchInfoList = getSoPatchInfo(patchName, true);
                if (soPatchInfoList == null || soPatchInfoList.isEmpty()) {
                    continue;
                }

                Log.d("Frankie", "handleAbiChange, markPatchInstalling to trigger reinstall so later, patchName:" + patchName);
                markPatchInstalling(patchName);
            }
        }

        return true;
    }

    /**
     * Maps each installed library to its installed dependencies; libraries not on disk are left
     * out as nodes. Returns null for null or empty input, and an empty map when every entry is
     * skipped.
     */
    private Map<String, List<String>> constructSoInfoMap(List<SoPatchInfo> soPatchInfoList) {
        if (soPatchInfoList == null || soPatchInfoList.isEmpty()) {
            Log.d("Frankie", "constructSoInfoMap, soPatchInfoList empty");
            return null;
        }

        Map<String, List<String>> map = new HashMap<>();
        for (SoPatchInfo soPatchInfo : soPatchInfoList) {
            if (soPatchInfo == null || TextUtils.isEmpty(soPatchInfo.name)) {
                Log.e("Frankie", "constructSoInfoMap, single soPatchInfo empty");
                continue;
            }

            String soName = soPatchInfo.name;
            if (!soExistsInLibDir(soName)) {
                Log.e("Frankie", "constructSoInfoMap, so not exist in lib dir, soName:" + soName);
                continue;
            }

            List<String> list = new ArrayList<>();
            if (soPatchInfo.depSoNames != null && !soPatchInfo.depSoNames.isEmpty()) {
                for (String depSoName : soPatchInfo.depSoNames) {
                    if (!soExistsInLibDir(depSoName)) {
                        continue;
                    }

                    // A library listing itself is skipped because a self-edge would form a cycle
                    // in the dependency graph.
                    if (TextUtils.equals(depSoName, soName)) {
                        continue;
                    }

                    list.add(depSoName);
                }
            }
            map.put(soName, list);
        }
        return map;
    }

    /**
     * Loads all patch libraries at start. An empty patch list deletes every installed library dir,
     * and the main process handles an ABI change first. Per-patch maps are merged with putAll, so
     * a later patch overwrites an earlier patch's dependencies for the same library name.
     * Libraries outside the resulting order are deleted, and the rest are loaded fully in order.
     */
    public void loadPatchesSo(List<PatchFetchInfo> patchInfos, boolean isMainProcess) {
        Log.d("Frankie", "loadPatchesSo, mainProcess:" + isMainProcess);
        if (patchInfos == null || patchInfos.isEmpty()) {
            Log.d("Frankie", "loadPatchesSo abort, patchInfos empty");
            SoPatchManager.getInstance().deleteRedundantSo(null);
            return;
        }

        try {
            // 如果经历过 ABI 变更，需要清理所有 so 并重新安装
            if (isMainProcess && handleAbiChange(patchInfos)) {
                Log.d("Frankie", "loadPatchesSo abort, handled abi change");
                return;
            }

            Map<String, List<String>> map = new HashMap<>();
            for (PatchFetchInfo patchInfo : patchInfos) {
                if (patchInfo == null || TextUtils.isEmpty(patchInfo.getName())) {
                    continue;
                }

                // Subprocesses load only patches flagged isSupportSubProcess.
                if (!isMainProcess && !patchInfo.isSupportSubProcess) {
                    continue;
                }

                List<SoPatchInfo> soPatchInfoList = getSoPatchInfo(patchInfo.getName(), isMainProcess);
                Map<String, List<String>> subMap = constructSoInfoMap(soPatchInfoList);
                if (subMap != null) {
                    map.putAll(subMap);
                }
            }

            List<String> depLinkList = null;
            try {
                DirectedGraph directedGraph = new DirectedGraph();
                directedGraph.buildGraph(map);
                depLinkList = directedGraph.topologicalSort();
            } catch (Throwable t) {
                reportError("loadPatchesSo", t);
            }

            // Does nothing outside the main process. In the main process, a null order after a
            // graph error deletes every installed library dir.
            deleteRedundantSo(depLinkList);
            Log.d("Frankie", "loadPatchesSo depLinkList:" + depLinkList);
            if (depLinkList != null && !depLinkList.isEmpty()) {
                for (String soLibraryName : depLinkList) {
                    systemLoadLibrary(soLibraryName, false);
                }
            }
        } catch (Throwable t) {
            reportError("loadPatchesSo", t);
        }
    }

    /**
     * Rebuilds <root>/<libraryName>/<soName>, hooks that directory, and unless onlyHook is set
     * loads by library name, e.g. "libfoo.so" becomes loadLibrary("foo"). Returns true only after
     * a successful load; with onlyHook it returns false even when the hook succeeds.
     */
    public static boolean systemLoadLibrary(String soName, boolean onlyHook) {
        Log.d("Frankie", "systemLoadLibrary:" + soName + ", onlyHook:" + onlyHook);
        try {
            String soLibraryName = getSoLibraryName(soName);
            if (TextUtils.isEmpty(soLibraryName)) {
                Log.e("Frankie", "systemLoadLibrary, got libraryName empty");
                return false;
            }
            File absoluteSoLibDir = new File(getSoLibRootDir(), soLibraryName);
            File soFile = new File(absoluteSoLibDir, soName);
            if (!soFile.exists()) {
                Log.e("Frankie", "systemLoadLibrary, find so file not exists, soName:" + soName);
                return false;
            }

            boolean hookResult = hookSoLibDir(absoluteSoLibDir);
            if (!hookResult) {
                Log.e("Frankie", "systemLoadLibrary, hookSoLibDir failed, soName:" + soName);
            } else if (soLibraryName != null && !onlyHook) {
                try {
                    Log.d("Frankie", "System.loadLibrary:" + soLibraryName);
                    System.loadLibrary(soLibraryName);
                    PatchManager.getInstance(Frankie.getInstance().getApplication()).notifySoLoaded(soName);
                    return true;
                } catch (Throwable t) {
                    // A failed load deletes the file, so soExistsInLibDir leaves it out of later
                    // dependency maps until it is installed again.
                    SoFileUtils.delete(soFile);
                    reportError("systemLoadLibrary", t);
                }
            }
        } catch (Throwable t) {
            reportError("systemLoadLibrary", t);
        }
        return false;
    }

    /**
     * "libfoo.so" (length 9) gives substring(3, 6) = "foo". Names lacking either affix come back
     * unchanged, and null or empty names are returned as they are. "lib.so" gives "", which
     * getSoLibDir and systemLoadLibrary treat as failure.
     */
    private static String getSoLibraryName(String soFileName) {
        if (TextUtils.isEmpty(soFileName)) {
            return soFileName;
        }

        String result = soFileName;
        try {
            if (soFileName.startsWith("lib") && soFileName.endsWith(".so")) {
                result = soFileName.substring(3, soFileName.length() - 3);
            }
        } catch (Throwable t) {
            reportError("getSoLibraryName", t);
            result = null;
        }

        return result;
    }

    /**
     * Deletes every entry under the current ABI root and clears the whole prefs file, both stored
     * info and installing flags; directories of other ABIs are left in place.
     */
    public void clearAllPatchSo() {
        try {
            Log.d("Frankie", "clearAllPatchSo");
            File soLibRootDir = getSoLibRootDir();
            if (soLibRootDir.exists() && soLibRootDir.isDirectory()) {
                File[] files = soLibRootDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        SoFileUtils.delete(file);
                    }
                }
            }

            SharedPreferences sp = Frankie.getInstance().getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().clear().apply();
        } catch (Throwable t) {
            reportError("clearAllPatchSo", t);
        }
    }

    /**
     * Runs in the main process only. It stores "" for each patch, which reads back as no so info.
     * Those libraries then drop out of the load order, and the next main-process loadPatchesSo
     * deletes their dirs unless another patch lists the same library.
     */
    public void clearPatchesSo(Set<String> patchNames) {
        if (!Frankie.getInstance().getFrankieConfig().isMainProcess()) {
            Log.d("Frankie", "clearPatchesSo, not in main process, abort");
            return;
        }

        Log.d("Frankie", "clearPatchesSo, patchNames:" + patchNames);
        if (patchNames != null && !patchNames.isEmpty()) {
            for (String patchName : patchNames) {
                saveSoPatchInfoToSp(patchName, "");
            }
        }
    }

    /**
     * Read by installPatchIfNotInstalled; errors are only logged, so a failed write leaves no
     * retry flag.
     */
    public void markPatchInstalling(String patchName) {
        try {
            SharedPreferences sp = Frankie.getInstance().getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().putBoolean(installingPrefix + patchName, true).apply();
        } catch (Throwable t) {
            Log.e("Frankie", "markPatchInstalling", t);
        }
    }

    /**
     * Removes the key instead of storing false; isPatchInstalling reads a missing key as false.
     */
    public void clearPatchInstallingMark(String patchName) {
        try {
            SharedPreferences sp = Frankie.getInstance().getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().remove(installingPrefix + patchName).apply();
        } catch (Throwable t) {
            Log.e("Frankie", "clearPatchInstallingMark", t);
        }
    }

    /**
     * Returns false when the flag is absent or reading fails.
     */
    public boolean isPatchInstalling(String patchName) {
        try {
            SharedPreferences sp = Frankie.getInstance().getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
            return sp.getBoolean(installingPrefix + patchName, false);
        } catch (Throwable t) {
            Log.e("Frankie", "isPatchingInstalling", t);
        }

        return false;
    }

    /**
     * Logs and forwards to PatchReporter under "SoPatchManager.<methodName>"; every catch block in
     * this class except the flag helpers and notifySubprocessToLoadSo goes through here.
     */
    private static void reportError(String methodName, Throwable t) {
        String errorMsg = "SoPatchManager." + methodName;
        Log.e("Frankie", errorMsg, t);
        PatchReporter.reportHotfixThrowable(errorMsg, t);
    }
}
