package jaldalix.common.host;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.FrankieListener;
import com.bytedance.frankie.FrankieLoadListener;
import com.bytedance.frankie.IFrankieConfig;
import com.bytedance.frankie.SdkVersionMapProvider;
import com.bytedance.frankie.so.SoPatchInfo;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.Patch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osdk.okhttp3.MediaType;
import osdk.okhttp3.OkHttpClient;
import osdk.okhttp3.Request;
import osdk.okhttp3.RequestBody;
import osdk.okhttp3.Response;
import osdk.okhttp3.ResponseBody;

/**
 * @description patch管理器
 */
public class PatchManager {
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
        PluginPatchLoader.getInstance(context).classLoader = new PluginClassLoader();
    }
    IFrankieConfig iFrankieConfig = new IFrankieConfig() {
      @Override public Application getApplication() {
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
        return parseAppId(commonConfig.appId);
      }

      @Override public String getChannel() {
        return getChannel2();
      }

      @Override public boolean isMainProcess() {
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
              "version_code=" + normalizeVersion((String) CommonCoreData.getInstance().getHostVersion().first) + "&" +
              "device_platform=android&" +
              "os_api=" + Build.VERSION.SDK_INT + "&" +
              "os_version=" + Build.VERSION.RELEASE + "&" +
              "update_version_code=" + normalizeVersion((String) CommonCoreData.getInstance().getHostVersion().first);
          ALogger.d(TAG, "params:" + params);
          requestUrl += params;
          final Request request = new Request.Builder()
              .url(requestUrl)
              .addHeader("Content-Type", contentType)
              .post(RequestBody.create(MediaType.parse(contentType), buildRequestBody()))
              .build();
          final OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
          final Response response = okHttpClient.newCall(request).execute();
          final ResponseBody responseBody = response.body();
          if (responseBody == null) {
            return null;
          }
          return responseBody.string();
        } catch (Throwable t) {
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
      Frankie.getInstance().addSdkVersionMapProvider(new SdkVersionMapProvider() {
        @Override public Map<String, String> getSdkVersionMap() {
          return PatchManager.getSdkVersionMap();
        }
      });
      // One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000.
      Frankie.getInstance().setRequestInterval(1 * 60 * 60 * 1000L);
      return Frankie.getInstance().init(iFrankieConfig, frankieListener);
    } catch (Throwable t) {
      ALogger.e(TAG, "", t);
      return false;
    }
  }

  public static void loadLocalPatch() {
    try {
      ALogger.d(TAG, "[osdk_init]loadLocalPatch");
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
    return "";
  }

  public static String getChannel2() {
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
          sdkInfoArray.put(index++, sdkInfo);
        }
      }
      json.putOpt("gsdk_info", sdkInfoArray);
      json.putOpt("auto_request", false);
      ALogger.d(TAG, "getRequestBody:" + json.toString());
      return json.toString();
    } catch (Throwable t) {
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
    map.put("jaldalix",(String) CommonCoreData.getInstance().getHostVersion().first);
    for (Map.Entry<String, Integer> entry : CommonCoreData.getInstance().getAllPluginVersion().entrySet()) {
      if (entry == null) {
        continue;
      }
      if (entry.getKey().startsWith("jaldalix.plugin.")) {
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
