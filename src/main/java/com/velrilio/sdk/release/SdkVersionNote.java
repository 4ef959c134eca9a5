/*
 * Holds a record of one SDK build (package name, API version name, version name and code, file
 * hash and timestamp) and stores it as a single JSON object in a file. saveNote writes the six
 * fields under the KEY_ constants, and loadNote reads them back under the same keys, so renaming a
 * constant stops earlier files from loading. Exceptions raised while building or parsing the JSON
 * are caught and reported as false or null.
 */
package com.velrilio.sdk.release;

import android.text.TextUtils;

import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.FileUtil;

import org.json.JSONObject;

/**
 * The note of SDK version and file hash value.
 */
public class SdkVersionNote {

    public static final String KEY_SDK_PACKAGE_NAME = "sdkPackageName";

    public static final String KEY_API_VERSION_NAME = "apiVersionName";

    public static final String KEY_VERSION_NAME = "versionName";

    public static final String KEY_VERSION_CODE = "versionCode";

    public static final String KEY_FILE_HASH = "fileHash";

    public static final String KEY_TIMESTAMP = "timestamp";

    /**
     * Save to file.
     *
     * @param note original object
     * @param path file path
     * @return true if success, false if failed
     */
    public static boolean saveNote(SdkVersionNote note, String path) {
        // A null note, or a null or empty path, fails at once without touching the file.
        if (note == null || TextUtils.isEmpty(path)) {
            return false;
        }

        JSONObject root = new JSONObject();
        try {
            // JSONObject.put removes the key when the value is null, so a null field is left out
            // of the file and loadNote later fails on it.
            root.put(KEY_SDK_PACKAGE_NAME, note.getSdkPackageName());
            root.put(KEY_API_VERSION_NAME, note.getApiVersionName());
            root.put(KEY_VERSION_NAME, note.getVersionName());
            root.put(KEY_VERSION_CODE, note.getVersionCode());
            root.put(KEY_FILE_HASH, note.getFileHash());
            root.put(KEY_TIMESTAMP, note.getTimestamp());

            return FileUtil.writeFile(path, root.toString(), false);
        } catch (Exception e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Load from file.
     *
     * @param path file path
     * @return null if failed / not exist, else original object
     */
    public static SdkVersionNote loadNote(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // The file content goes straight into the JSONObject constructor, so unreadable or
        // non-JSON content surfaces as a caught exception and a null result.
        String fileContent = FileUtil.readFile(path);
        JSONObject root = null;
        SdkVersionNote instance = null;
        try {
            root = new JSONObject(fileContent);
            String sdkPackageName = root.getString(KEY_SDK_PACKAGE_NAME);
            String apiVersionName = root.getString(KEY_API_VERSION_NAME);
            // getInt and getLong also accept numeric strings but throw when a key is missing, so
            // all six keys are required.
            int versionCode = root.getInt(KEY_VERSION_CODE);
            String versionName = root.getString(KEY_VERSION_NAME);
            String fileHash = root.getString(KEY_FILE_HASH);
            long timestamp = root.getLong(KEY_TIMESTAMP);

            // Arguments follow the constructor's order, with versionCode before versionName.
            instance = new SdkVersionNote(sdkPackageName, apiVersionName, versionCode, versionName, fileHash, timestamp);
        } catch (Exception e) {
            if (LogFactory.getDebugger().isDebug()) {
                e.printStackTrace();
            }
            return null;
        }

        return instance;
    }

    public String sdkPackageName;

    public String apiVersionName;

    public String versionName;

    public int versionCode;

    public String fileHash;

    public long timestamp;

    /**
     * 构造方法
     * @param sdkPackageName sdk 的包名
     * @param apiVersionName api 版本名字
     * @param versionCode 版本代码
     * @param versionName 版本名字
     * @param fileHash 文件的哈希值
     * @param timestamp 时间戳
     */
    public SdkVersionNote(String sdkPackageName, String apiVersionName, int versionCode, String versionName, String fileHash, long timestamp) {
        this.sdkPackageName = sdkPackageName;
        this.apiVersionName = apiVersionName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.fileHash = fileHash;
        this.timestamp = timestamp;
    }

    /**
     * Joins the version name and timestamp with an underscore; for example, "1.2.0" and 1700 give
     * "1.2.0_1700", and a null name appears as "null".
     */
    public String getVersionKey() {
        return versionName + "_" + timestamp;
    }

    public String getApiVersionName() {
        return apiVersionName;
    }

    public void setApiVersionName(String apiVersionName) {
        this.apiVersionName = apiVersionName;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getSdkPackageName() {
        return sdkPackageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        // The two %d slots take versionCode and then timestamp, and fileHash comes last; for
        // example, note{pkg; 1; 1.2.0; 7; 1700; abc}.
        return String.format("note{%s; %s; %s; %d; %d; %s}",
                sdkPackageName, apiVersionName, versionName, versionCode, timestamp, fileHash);
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setSdkPackageName(String sdkPackageName) {
        this.sdkPackageName = sdkPackageName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
