/*
 * Stateless static helpers used around patch handling. They convert string maps to and from
 * JSON-array text, join and split PatchFetchInfo lists by a separator, and compute file MD5s. They
 * also check a patch archive's classes.dex digest against the digest stored in its sign.RSA entry,
 * and split config patch names into an SDK name and version. Most methods map bad input to an
 * empty result, null or false rather than throwing.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.meituan.robust.Patch;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchUtils {

    /**
     * The whole map goes into one JSON object wrapped in an array, e.g. {a=1} gives [{"a":"1"}],
     * and a null map gives "[]". A key that fails to be put is logged and skipped.
     */
    public static String mapToJson(Map<String, String> versionMap) {
        JSONArray mJsonArray = new JSONArray();
        if (versionMap != null) {
            Iterator<Map.Entry<String, String>> iterator = versionMap.entrySet().iterator();
            JSONObject object = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Log.e("Frankie", "map2String Error:" + Log.getStackTraceString(e));
                }
            }
            mJsonArray.put(object);
        }
        return mJsonArray.toString();
    }


    /**
     * Every object in the array is merged into one map, with later keys overwriting earlier ones.
     * Values are read with getString, so numbers come back as strings. On a parse error, entries
     * read before it are kept, and null or empty input gives an empty map.
     */
    public static Map<String, String> jsonToMap(String string) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONArray mJsonArray = new JSONArray(string);
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject object = mJsonArray.getJSONObject(i);
                    JSONArray array = object.names();
                    if (array != null ) {
                        for (int j = 0; j < array.length(); j++) {
                            String key = array.getString(j);
                            String value = object.getString(key);
                            map.put(key, value);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("Frankie", "string2Map Error:" + Log.getStackTraceString(e));
            }
        }
        return map;
    }

    /**
     * A string counts as plain unless it contains "{" or "[". Null and empty strings count as
     * plain.
     */
    public static boolean isPlainText(String patchCommonUtilsName) {
        if (TextUtils.isEmpty(patchCommonUtilsName)) {
            return true;
        }

        return patchCommonUtilsName.contains("{") ? false : !patchCommonUtilsName.contains("[");

    }


    /**
     * Each element is written with its toString. Example: [A, B] with ";" gives "A;B". An empty
     * mergeTag returns "" even for a non-empty list, and null elements are skipped.
     */
    public static String joinFetchInfos(List<PatchFetchInfo> patchFetchInfoList, String mergeTag) {
        if (patchFetchInfoList != null && !patchFetchInfoList.isEmpty()) {
            if (TextUtils.isEmpty(mergeTag)) {
                return "";
            } else {
                StringBuilder result = new StringBuilder();
                int size = patchFetchInfoList.size();

                for (int i = 0; i < size; ++i) {
                    if (patchFetchInfoList.get(i) != null) {
                        if (i != 0) {
                            result.append(mergeTag);
                        }

                        result.append(patchFetchInfoList.get(i).toString());
                    }
                }

                return result.toString();
            }
        } else {
            return "";
        }
    }

    /**
     * String.split treats the separator as a regular expression, so tags such as "|" or "." act as
     * regex syntax. Each non-empty piece is passed to the PatchFetchInfo String constructor.
     */
    public static List<PatchFetchInfo> splitFetchInfos(String root, String split) {
        List<PatchFetchInfo> result = new ArrayList<>();
        if (TextUtils.isEmpty(root)) {
            return result;
        } else {
            String[] path = root.split(split);
            if (path != null) {
                for (String str : path) {
                    if (!TextUtils.isEmpty(str)) {
                        PatchFetchInfo info = new PatchFetchInfo(str);
                        result.add(info);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns null for an empty path, a missing file, a directory or an empty digest; otherwise it
     * returns the lowercase hex digest.
     */
    public static String getFileMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                String md5 = Md5Utils.md5Hex(file);
                return !TextUtils.isEmpty(md5) ? md5.toLowerCase() : null;
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the archive at getTempPath in a single pass. An archive with so-info.txt but no
     * classes.dex is marked only-so and accepted without a digest check. Otherwise the computed
     * classes.dex MD5 and the decrypted sign.RSA text must both be non-empty and equal. A read
     * error is reported and returns false.
     */
    public static boolean verifyPatchDexMd5(Patch patch) {
        if (patch != null && !TextUtils.isEmpty(patch.getTempPath())) {

            ZipInputStream zipInputStream = null;
            String dexMd5 = "";
            String signMd5 = "";
            boolean hasJavaPatch = false;
            boolean hasSoPatch = false;

            try {
                zipInputStream = new ZipInputStream(new FileInputStream(new File(patch.getTempPath())));

                ZipEntry entry;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    byte[] buffer = new byte[4096];
                    if ("classes.dex".equals(entry.getName())) {
                        hasJavaPatch = true;
                        MessageDigest digester = MessageDigest.getInstance("MD5");
                        if (digester == null) {
                            return false;
                        }
                        int count;
                        while ((count = zipInputStream.read(buffer)) != -1) {
                            digester.update(buffer, 0, count);
                        }

                        // Compared verbatim with signMd5 below, so both must use the same hex
                        // case.
                        dexMd5 = Md5Utils.toHexString(digester.digest());
                    }

                    // sign.RSA holds the encrypted md5 of classes.dex
                    if ("sign.RSA".equals(entry.getName())) {
                        // A single read is taken as the whole entry, so at most 4096 bytes are
                        // used. The XOR step works in place on those bytes before they are decoded
                        // as UTF-8.
                        int bytesRead = zipInputStream.read(buffer);
                        XorDecryptor decryptor = new XorDecryptor();
                        decryptor.decrypt(buffer, bytesRead);
                        signMd5 = new String(buffer, 0, bytesRead, "utf-8");
                    }

                    if ("so-info.txt".equals(entry.getName())) {
                        hasSoPatch = true;
                    }
                }
            } catch (Throwable e) {
                Log.e("Frankie", "verifyDex Error:" + Log.getStackTraceString(e));
                PatchReporter.reportHotfixThrowable("Utils.verifyPatchDexMd5", e);
                return false;
            } finally {
                if (zipInputStream != null) {
                    try {
                        zipInputStream.close();
                    } catch (Throwable closeError) {
                        closeError.printStackTrace();
                    }
                }

            }

            // The only-so case is checked first because such a patch has no dex, and its empty
            // dexMd5 would otherwise fail the length check.
            if (hasSoPatch && !hasJavaPatch) {
                patch.setOnlySo(true);
                Log.d("Frankie", "verifyPatchDexMd5, only has so patch");
                return true;
            } else if (dexMd5.length() < 1 || signMd5.length() < 1) {
                Log.d("Frankie", "verify failed, length is not legal");
                PatchReporter.reportHotfixException("Utils.verifyPatchDexMd5", "verify failed, length is not legal");
                return false;
            } else {
                return dexMd5.equals(signMd5);
            }
        } else {
            return false;
        }
    }

    /**
     * Example: "config_robust_video_sdk_1.2.0" loses its prefix to become "video_sdk_1.2.0", and
     * the last underscore splits it into ("video_sdk", "1.2.0"). replaceAll removes every
     * occurrence of the prefix text. Names without the prefix, or with no underscore after it,
     * return null.
     */
    public static Pair<String, String> parseSdkNameAndVersion(String patchName) {
        try {
            if (patchName != null && patchName.startsWith("config_robust_")) {
                patchName = patchName.replaceAll("config_robust_", "");
                int index = patchName.lastIndexOf("_");
                if (index == -1) {
                    return null;
                } else {
                    String sdkName = patchName.substring(0, index);
                    String sdkVersion = patchName.substring(index + 1);
                    return new Pair<>(sdkName, sdkVersion);
                }
            } else {
                return null;
            }
        } catch (Throwable e) {
            Log.e("Frankie", "getSdkNameAndVersionFromPatchName failed", e);
            return null;
        }
    }
}
