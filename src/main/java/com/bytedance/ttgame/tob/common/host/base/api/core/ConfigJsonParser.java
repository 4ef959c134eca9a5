/*
 * Loads the SDK's JSON config on first use and maps it, or one named sub-object of it, onto a
 * caller's class with Gson. The parsed tree is kept in a static field, so later parse calls reuse
 * it. The asset path comes from the host service's constant map. When AppInfoUtil.isLocalTest is
 * true, a file path saved through setDebugConfigJson takes precedence. Read or parse failures are
 * logged and rethrown as IllegalArgumentException.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConfigJsonParser {

    private static final String TAG = "ConfigJsonParser";
    private static final String KEY_DEBUG_CONFIG_FILE_PATH = "debug_config_json_file_path";

    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final Gson sGson = new Gson();

    /**
     * Stays null until a read succeeds; both parse methods check it, so a failed read is attempted
     * again on the next call.
     */
    private static JsonObject sConfigData = null;

    public static <T> T parse(Context context, Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, clazz}, null, changeQuickRedirect, true,
                "22dbe065fe98bc8351cabe58649fb259");
        if (result != null) {
            return (T) result.result;
        }
        // Loads lazily; a load failure propagates out of this method as an exception rather than
        // as a null return.
        if (sConfigData == null) {
            readFromAssets(context);
        }
        if (sConfigData != null) {
            return sGson.fromJson(sConfigData, clazz);
        }
        return null;
    }

    public static <T> T parse(Context context, String key, Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, key, clazz}, null, changeQuickRedirect, true,
                "5f66eae606c2e7b9325d766b4197b105");
        if (result != null) {
            return (T) result.result;
        }
        if (sConfigData == null) {
            readFromAssets(context);
        }
        // Returns null when the key is missing; if the key holds a non-object value such as a
        // string, getAsJsonObject throws.
        if (sConfigData != null && sConfigData.has(key)) {
            return sGson.fromJson(sConfigData.getAsJsonObject(key), clazz);
        }
        return null;
    }

    private static void readFromAssets(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "f648f83e543b5bc26946d2da64880024")
                != null) {
            return;
        }
        InputStream is = null;
        String path = "";
        // Takes the asset path from the host constant map; without the service or the key, path
        // stays empty.
        if (ServiceManager.getService(HostService.class) != null && ServiceManager.getService(HostService.class).getHostConstantMap().containsKey("CONFIG_JSON_PATH_KEY")) {
            path = ServiceManager.getService(HostService.class).getHostConstantMap().get("CONFIG_JSON_PATH_KEY");
        }
        try {
            AssetManager assetManager = context.getAssets();
            // A saved debug file path overrides the asset; a file that cannot be opened is ignored
            // and the asset is opened instead.
            if (AppInfoUtil.isLocalTest(context)) {
                String debugFilePath = CachedDataUtils.getString(KEY_DEBUG_CONFIG_FILE_PATH, "");
                if (!TextUtils.isEmpty(debugFilePath)) {
                    try {
                        is = new FileInputStream(new File(debugFilePath));
                    } catch (Exception ignored) {

                    }
                }
            }

            if (is == null) {
                is = assetManager.open(path);
            }
            // Reads the whole stream into one buffer sized by available() and decodes it as UTF-8.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String responseJson = new String(buffer, "UTF-8");
            JsonParser parser = new JsonParser();
            // The top level must be a JSON object; otherwise the cast fails and the catch below
            // converts the error.
            sConfigData = (JsonObject) parser.parse(responseJson);
            ALogger.i(TAG, "init read config.json path: " + path + " ,success:" + sConfigData);
        } catch (Exception cause) {
            ALogger.e(TAG, "init read config.json error, path: " + path, cause);
            // Wraps every failure, including a missing asset, so callers see
            // IllegalArgumentException with the original cause attached.
            throw new IllegalArgumentException("config.json parse error, please check config.json", cause);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the override path that readFromAssets reads; a null file stores an empty string, which
     * readFromAssets treats as no override. The cached tree is not cleared, so the new path takes
     * effect only when sConfigData is null again.
     */
    private static void setDebugConfigJson(File file) {
        if (PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, "535ac9b40c4d3c75b72cf005bc0c3f6d")
                != null) {
            return;
        }
        String path = "";
        if (file != null) {
            path = file.getPath();
        }
        CachedDataUtils.putString(KEY_DEBUG_CONFIG_FILE_PATH, path);
    }
}
