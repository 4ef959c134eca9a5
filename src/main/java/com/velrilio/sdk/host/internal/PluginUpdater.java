/*
 * Asks a server for a newer plugin core, downloads it, stores it and reports each step as a
 * hot-update event through PointHelper. scheduleFetch creates a main-looper handler and posts
 * fetch after five seconds. fetch keeps reposting itself until setOriginUrl and setDeviceContext
 * have supplied a URL and a device context, then posts a protobuf ClientInfo to that URL.
 * FetchRequest.deliverResponse decides whether the offered core is disabled, does not match, is
 * wrongly signed, is already cached or is new. For a new core, downloadCore queues a
 * DownloadRequest whose SHA-256-checked bytes saveCoreFiles writes and records in the
 * PluginCoreManager history.
 */
package com.velrilio.sdk.host.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obbezo.sdk.common.ClientMetadata;
import com.obbezo.sdk.common.models.ModelBuilderCreator;
import com.obbezo.sdk.common.mta.DeviceContext;
import com.obbezo.sdk.common.network.Networking;
import com.obbezo.sdk.common.network.SigmobRequest;
import com.obbezo.sdk.common.utils.SharedPreferencesUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.registry.Hub;
import com.velrilio.sdk.common.util.FileUtil;
import com.velrilio.sdk.host.IPluginUpdater;
import com.velrilio.sdk.release.ApplicationHolder;
import com.velrilio.sdk.release.ClientInfo;
import com.velrilio.sdk.release.HashVerifier;
import com.velrilio.sdk.release.PluginVersionInfo;
import com.velrilio.sdk.release.ReportMessage;
import com.velrilio.sdk.release.RsaUtil;
import com.velrilio.sdk.release.SdkInfo;
import com.velrilio.sdk.release.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PluginUpdater implements IPluginUpdater {

    /**
     * The holder class creates the instance on the first call, and that creation also runs the
     * constructor's Hub registration.
     */
    public static PluginUpdater get() {
        return InstanceHolder.get();
    }

    public static final class InstanceHolder {
        public static final PluginUpdater INSTANCE = new PluginUpdater();

        public static PluginUpdater get() {
            return INSTANCE;
        }
    }


    /**
     * The stored value is a core version name; deliverResponse refuses a new core whose appName
     * equals it.
     */
    public static final String DISABLE_VERSION_KEY = "disable_version";
    /**
     * Serves both as the delay before a fetch retry and as the initial timeout in the retry
     * policies of both requests.
     */
    public static final int RETRY_DELAY_MS = 5000;
    /**
     * The message code that DelayedHandler maps to fetchTask; fetch sends it when no request queue
     * is available.
     */
    public static final int MSG_FETCH = 17;

    /**
     * Created on the main looper by scheduleFetch and null until then, so fetch must not run
     * before scheduleFetch.
     */
    public Handler handler;

    /**
     * Volatile so that values written by the setters on any thread are seen by fetch running on
     * the main looper.
     */
    public volatile DeviceContext deviceContext;
    public volatile String originUrl;

    /**
     * Registers this instance as the IPluginUpdater service during construction, so creating the
     * singleton is enough to expose it through Hub.
     */
    public PluginUpdater() {
        Hub.getService().register(IPluginUpdater.class, this);
    }

    /**
     * Returns null when no version has been disabled; it reads the same preferences file and key
     * that setDisabledVersion writes.
     */
    public String getDisabledVersion() {
        return SharedPreferencesUtil.getSharedPreferences(ApplicationHolder.getInstance().application, "tobid_sp_p").getString(DISABLE_VERSION_KEY, null);
    }

    /**
     * apply() writes to disk asynchronously, but getDisabledVersion sees the new value at once
     * through the in-memory preferences.
     */
    public void setDisabledVersion(String version) {
        SharedPreferencesUtil.getSharedPreferences(ApplicationHolder.getInstance().application, "tobid_sp_p")
                .edit().putString(DISABLE_VERSION_KEY, version).apply();
    }

    /**
     * 拉取版本信息的请求
     */
    public class FetchRequest extends SigmobRequest<PluginVersionInfo> {

        /**
         * Must be set before the request is queued, because getBody encodes it; verifySignature
         * later reads its fields back to rebuild the signed text.
         */
        public ClientInfo clientInfo;

        public FetchRequest(String url, int method, Response.ErrorListener listener) {
            super(url, method, listener);
            // Volley policy: 5000 ms initial timeout and 2 retries, with backoff multiplier 0 so
            // the timeout does not grow between tries; caching is off so each fetch goes to the
            // network.
            setRetryPolicy(new DefaultRetryPolicy(RETRY_DELAY_MS, 2, 0));
            setShouldCache(false);
        }

        public void setClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
        }

        @Override
        public byte[] getBody() {
            return clientInfo.encode();
        }

        public String bodyContentType() {
            return "application/x-protobuf";
        }

        @Override
        public Response<PluginVersionInfo> parseNetworkResponse(NetworkResponse response) {
            try {
                return Response.success(
                        PluginVersionInfo.ADAPTER.decode(response.data),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (IOException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        public int compareTo(Request<PluginVersionInfo> request) {
            return super.compareTo(request);
        }

        @Override
        public void deliverResponse(PluginVersionInfo pluginVersionInfo) {
            // A null result is reported with buildEmptyParams and skips the keep-limit update at
            // the end.
            if (pluginVersionInfo == null) {
                PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_RESPOND, () -> buildEmptyParams());
                return;
            }

            Map<String, String> params = new HashMap<>();
            ReportMessage newAppInfo = pluginVersionInfo.metadata;
            // Without both metadata and a download URL, the response is reported as "4" and
            // nothing is downloaded.
            if (newAppInfo != null && pluginVersionInfo.sdkPackageName != null) {
                params.put("new_core_version", newAppInfo.appName);
                params.put("new_core_size", String.valueOf(pluginVersionInfo.metadata.duration));
                params.put("new_core_hash", pluginVersionInfo.metadata.requestId);
                String currentDisableVersion = getDisabledVersion();
                // A match with the disabled version gives "5": the core is neither downloaded nor
                // added to history.
                if (!TextUtils.isEmpty(currentDisableVersion) && currentDisableVersion.equals(pluginVersionInfo.metadata.appName)) {
                    LogFactory.getLogger().w("Athena", () -> "PluginFetcher new version disable: " + currentDisableVersion);
                    params.put("response", "5");
                } else {
                    ReportMessage defaultInfo = PluginCoreManager.getInstance().getDefaultPlugin();
                    // Example: with a default core code of 10, a new code of 11 or more passes
                    // only when its channelId is exactly "1.1.3"; a new code of 10 falls through
                    // to "6".
                    if (pluginVersionInfo.metadata.sdkVersionCode > defaultInfo.sdkVersionCode  // 当前只处理新版本高于基础版本的核心更新
                            && "1.1.3".equals(pluginVersionInfo.metadata.channelId)) { // 当前只处理相同 api 版本的核心更新
                        // A failed signature check gives "3" and nothing is stored.
                        if (verifySignature(pluginVersionInfo, clientInfo)) { // 判断签名是否正确
                            // An already cached version gives "2" and only refreshes its history
                            // entry; otherwise "1" starts an asynchronous download whose outcome
                            // is reported separately.
                            if (PluginCoreManager.getInstance().containsVersion(pluginVersionInfo.metadata.appName)) {
                                params.put("response", "2");
                                PluginCoreManager.getInstance().saveToHistory(pluginVersionInfo.metadata);
                            } else {
                                params.put("response", "1");
                                downloadCore(pluginVersionInfo.sdkPackageName, pluginVersionInfo.metadata);
                            }
                        } else {
                            params.put("response", "3");
                        }
                    } else {
                        LogFactory.getLogger().w("Athena", () -> {
                            ReportMessage newInfo = pluginVersionInfo.metadata;
                            return String.format("PluginFetcher new version not match: new core: %d, api: %s; base core: %d, api: %s",
                                    newInfo.sdkVersionCode, newInfo.channelId, defaultInfo.sdkVersionCode, "1.1.3");
                        });
                        params.put("response", "6");
                    }
                }
            } else {
                params.put("response", "4");
            }

            // The list is read now, so for response "1" it does not yet include the core that is
            // still downloading.
            params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.getInstance().getCachedVersions(), ","));
            PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_RESPOND, () -> params);
            ReportMessage latestInfo = pluginVersionInfo.metadata;
            // The keep limit is updated after every non-null response, with 0 as the latest
            // version when metadata is missing.
            int latestVersion = latestInfo != null ? latestInfo.sdkVersionCode : 0;
            PluginCoreManager.getInstance().updateKeepLimit(pluginVersionInfo.versionCode, pluginVersionInfo.localVersionMap, latestVersion);
        }

        /**
         * Uses response "0", the same code as a null response; error_msg is null when the error
         * has no message.
         */
        public static Map buildErrorParams(VolleyError error) {
            Map<String, String> params = buildVersionParams();
            params.put("response", "0");
            params.put("error_msg", error.getMessage());
            return params;
        }

        public static Map buildEmptyParams() {
            Map<String, String> params = buildVersionParams();
            params.put("response", "0");
            params.put("error_msg", "response is null");
            return params;
        }

        @Override
        public void deliverError(VolleyError error) {
            super.deliverError(error);
            PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_RESPOND, () -> buildErrorParams(error));
        }
    }

    /**
     * Missing segments default to 0 and segments after the fourth are ignored. Example: "3.2.10"
     * gives 3, 2, 10, 0. A non-numeric segment, including the single empty segment of an empty
     * string, throws NumberFormatException.
     */
    public final VersionInfo parseVersion(String version) {
        String[] temp = version.split("\\.");
        int major = temp.length >= 1 ? Integer.parseInt(temp[0]) : 0;
        int minor = temp.length >= 2 ? Integer.parseInt(temp[1]) : 0;
        int patch = temp.length >= 3 ? Integer.parseInt(temp[2]) : 0;
        int build = temp.length >= 4 ? Integer.parseInt(temp[3]) : 0;
        return new VersionInfo.Builder()
                .setVersionCode(major)
                .setMinVersion(minor)
                .setMaxVersion(patch)
                .setBuildNumber(build)
                .setVersionName(version)
                .build();
    }

    /**
     * Missing URL or context reposts fetchTask directly, so the check repeats every five seconds
     * until both are set.
     */
    public final void fetch() {
        if (TextUtils.isEmpty(originUrl) || deviceContext == null) {
            handler.postDelayed(fetchTask, RETRY_DELAY_MS);
            return;
        }

        // The selected core's appName goes through parseVersion below, so it must be a dotted
        // numeric version.
        ReportMessage currentPlugin = PluginCoreManager.getInstance().selectPlugin();
        // verifySignature reads several of these fields back under the same names, so changing
        // which value goes into which setter changes the text the server's signature must match.
        ClientInfo.ClientInfoBuilder builder = new ClientInfo.ClientInfoBuilder();
        // The last setter stores the current time in milliseconds, which verifySignature signs
        // under "l" and so ties a response to this request.
        builder.setRequestId(ApplicationHolder.getInstance().application.getPackageName())
                .setSessionId(SdkInfo.get().getSdkPackageName())
                .setPackageName(SdkInfo.get().getSdkVersion())
                .setAppVersion("1.1.3")
                .setChannelId(PluginCoreManager.getInstance().getDefaultPlugin().appName)
                .setBuildCode(PluginCoreManager.getInstance().getDefaultPlugin().sdkVersionCode)
                .setLanguageCode(currentPlugin.appName)
                .setApiLevel(currentPlugin.sdkVersionCode)
                .setLocalVersionList(PluginCoreManager.getInstance().getCachedVersions())
                .setApp(ModelBuilderCreator.createApp().build())
                .setDevice(ModelBuilderCreator.createDevice(deviceContext).build())
                .setNetwork(ModelBuilderCreator.createNetwork(deviceContext).build())
                .setDeviceId(ModelBuilderCreator.createDeviceId(deviceContext).build())
                .setSdkVersion(parseVersion(currentPlugin.appName))
                .setRegion(SdkInfo.get().getMediaId())
                .setPlacement(ClientMetadata.getUserId())
                .setTimezone(SdkInfo.get().getTimezone())
                .setMediaId(String.valueOf(System.currentTimeMillis()));
        ClientInfo clientInfo = builder.build();
        // The error listener only logs; the failure report comes from FetchRequest.deliverError.
        FetchRequest fetcher = new FetchRequest(originUrl, Request.Method.POST, error -> LogFactory.getLogger().d("Athena", () -> "PluginFetcher:fetch; error: " + error.getMessage()));
        fetcher.setClientInfo(clientInfo);
        // Without a queue, MSG_FETCH is sent with a delay and DelayedHandler runs fetchTask again;
        // no request event is reported on that path.
        if (Networking.getCommonRequestQueue() != null) {
            // The request event is reported before queueing, and PluginCoreManager's pending tasks
            // run only after a request has been queued.
            PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_REQUEST, PluginUpdater::buildVersionParams);
            Networking.getCommonRequestQueue().add(fetcher);
            PluginCoreManager.getInstance().runPendingTasks();
        } else {
            handler.sendEmptyMessageDelayed(MSG_FETCH, RETRY_DELAY_MS);
        }
    }


    /**
     * The TreeMap puts keys in the order a, ap, av, cc, ic, l, nc, nh, ns, nt, nu, sp, sv and
     * joins them as key=value pairs with '&'. Example: just a=7 and l=99 would give "a=7&l=99".
     */
    public final boolean verifySignature(PluginVersionInfo metaInfo, ClientInfo reqInfo) {
        // 使用 TreeMap 保证签名参数按 key 排序
        Map<String, String> data = new TreeMap<>();
        data.put("l", reqInfo.mediaId); // 请求时间戳
        data.put("a", reqInfo.region);
        data.put("ap", reqInfo.requestId); // PackageName
        data.put("sp", reqInfo.sessionId); // SDK 包名
        data.put("sv", reqInfo.packageName); // SDK 版本
        data.put("av", reqInfo.appVersion);
        // Both plugin codes are read again now rather than taken from the request, so a change in
        // the selected plugin between request and response changes the signed text.
        data.put("ic", String.valueOf(PluginCoreManager.getInstance().getDefaultPlugin().sdkVersionCode)); // DefaultPlugin Version Code
        data.put("cc", String.valueOf(PluginCoreManager.getInstance().selectPlugin().sdkVersionCode)); // SelectPlugin Version Code
        // URL-encoding escapes any '&' or '=' in the download URL, so it cannot split the pairs.
        data.put("nu", URLEncoder.encode(metaInfo.sdkPackageName));
        data.put("nt", String.valueOf(metaInfo.metadata.timestamp));
        data.put("nc", String.valueOf(metaInfo.metadata.sdkVersionCode));
        data.put("nh", metaInfo.metadata.requestId);
        data.put("ns", String.valueOf(metaInfo.metadata.duration));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing '&'; the map always holds thirteen entries, so the builder is never
        // empty here.
        String signData = sb.substring(0, sb.length() - 1);
        // Checks the signature carried in versionName against the text, using the public key
        // parsed from apiVersionName.
        return RsaUtil.verify(signData, metaInfo.versionName, RsaUtil.parsePublicKey(metaInfo.apiVersionName));
    }

    /**
     * Assigned by scheduleFetch; fetch reposts it and DelayedHandler runs it for MSG_FETCH.
     */
    public Runnable fetchTask;

    /**
     * The handler is created once on the main looper, but every call posts another delayed fetch.
     */
    public void scheduleFetch() {
        if (handler == null) {
            handler = new DelayedHandler(this, Looper.getMainLooper());
        }
        fetchTask = this::fetch;
        handler.postDelayed(fetchTask, RETRY_DELAY_MS);
    }

    @Override
    public void setDeviceContext(Object object) {
        if (object instanceof DeviceContext) {
            this.deviceContext = (DeviceContext) object;
        } else {
            this.deviceContext = new DeviceInfo(this);
        }
    }

    @Override
    public void setOriginUrl(String url) {
        this.originUrl = url;
    }


    public class DownloadRequest extends SigmobRequest {

        public ReportMessage reportMessage;
        /**
         * Taken at construction, so cost_time covers time waiting in the queue as well as the
         * download and the save.
         */
        public long startTime;

        public DownloadRequest(String url, ReportMessage reportMessage, int method, Response.ErrorListener listener) {
            super(url, method, listener);
            this.reportMessage = reportMessage;
            setRetryPolicy(new DefaultRetryPolicy(RETRY_DELAY_MS, 2, 0));
            setShouldCache(false);
            startTime = System.currentTimeMillis();
        }

        public String bodyContentType() {
            return "application/octet-stream";
        }

        @Override
        public Response parseNetworkResponse(NetworkResponse response) {
            String reason = null;
            int status = 0;
            if (response.statusCode == 200) {
                // The expected SHA-256 digest is reportMessage.requestId, the value
                // deliverResponse reported as new_core_hash.
                if (HashVerifier.verifyBytesDigest(response.data, HashVerifier.HashAlgorithm.SHA256, reportMessage.requestId)) {
                    reason = saveCoreFiles(response.data, reportMessage);
                    if (TextUtils.isEmpty(reason)) {
                        long endTime = System.currentTimeMillis();
                        PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_DOWNLOAD_COMPLETE, () -> buildSuccessParams(endTime));
                        // Success carries neither a result nor a cache entry; deliverResponse
                        // below does nothing with it.
                        return Response.success(null, null);
                    } else {
                        status = 1;
                    }
                } else {
                    status = 2;
                    reason = "verify sha256 fail";
                }
            } else {
                status = 3;
                reason = "error response statusCode: " + response.statusCode;
            }
            // Copied into final locals so the report lambda can capture them.
            final int tempStatus = status;
            final String tempReason = reason;
            PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_DOWNLOAD_FAIL, () -> buildFailParams(tempStatus, tempReason));
            return Response.error(null);
        }

        /**
         * Example: a startTime of 1000 and an endTime of 3500 give cost_time "2500".
         */
        public final Map buildSuccessParams(long endTime) {
            Map<String, String> params = new HashMap<>();
            params.put("cost_time", String.valueOf(endTime - startTime));
            params.put("new_core_size", String.valueOf(reportMessage.duration));
            params.put("new_core_hash", reportMessage.requestId);
            params.put("new_core_version", reportMessage.appName);
            params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.getInstance().getCachedVersions(), ","));
            return params;
        }

        /**
         * error_message is left out when the message is empty; the cached list still shows only
         * the cores stored before this download.
         */
        public static Map buildFailParams(int reason, String message) {
            Map<String, String> params = new HashMap<>();
            params.put("reason", String.valueOf(reason));
            if (!TextUtils.isEmpty(message)) {
                params.put("error_message", message);
            }
            params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.getInstance().getCachedVersions(), ","));
            return params;
        }

        /**
         * Reason "3" is the same code as a non-200 status; a null error is tolerated and just
         * omits error_message.
         */
        public static Map buildErrorParams(VolleyError error) {
            Map<String, String> params = new HashMap<>();
            params.put("reason", "3");
            String errorMessage = error != null ? error.getMessage() : null;
            if (!TextUtils.isEmpty(errorMessage)) {
                params.put("error_message", errorMessage);
            }
            params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.getInstance().getCachedVersions(), ","));
            return params;
        }

        @Override
        public void deliverResponse(Object o) {
        }

        @Override
        public void deliverError(VolleyError error) {
            super.deliverError(error);
            PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_DOWNLOAD_FAIL, () -> buildErrorParams(error));
        }

        @Override
        public int compareTo(Object o) {
            return 0;
        }
    }

    /**
     * With no request queue, nothing is queued or reported and there is no retry; the core is
     * fetched again only if a later fetch response asks for it.
     */
    public final void downloadCore(String url, ReportMessage reportMessage) {
        DownloadRequest downloader = new DownloadRequest(url, reportMessage, Request.Method.GET, error -> LogFactory.getLogger().d("Athena", () -> "PluginFetcher:download; error: " + error.getMessage()));
        if (Networking.getCommonRequestQueue() != null) {
            PointHelper.Holder.getInstance().report(PointHelper.HOT_UPDATE_DOWNLOAD_START, () -> buildDownloadParams(url));
            Networking.getCommonRequestQueue().add(downloader);
        }
    }

    /**
     * Carries only the cached version list; the fetch error parameters start from it.
     */
    public static Map buildVersionParams() {
        Map<String, String> params = new HashMap<>();
        params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.getInstance().getCachedVersions(), ","));
        return params;
    }

    /**
     * The URL is URL-encoded before it is reported.
     */
    public static Map buildDownloadParams(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("new_core_url", URLEncoder.encode(url));
        params.put("core_version_list", PluginCoreManager.joinWithSeparator(PluginCoreManager.getInstance().getCachedVersions(), ","));
        return params;
    }

    /**
     * Both files share the name from buildFileName. History is updated only when both writes
     * succeed; otherwise both files are deleted, so no half-saved core is left. Returns null on
     * success. Example: errors "x" and "y" give "x; y", and only "y" gives "y".
     */
    public final String saveCoreFiles(byte[] pluginDex, ReportMessage reportMessage) {
        String fileName = PluginCoreManager.getInstance().buildFileName(reportMessage);
        File native_dex = new File(PluginCoreManager.getInstance().getPluginDirPath(), fileName);
        String errA = FileUtil.writeFileWithError(native_dex.getAbsolutePath(), pluginDex, false);

        File native_pb = new File(PluginCoreManager.getInstance().getPbDirPath(), fileName);
        byte[] pbBytes = reportMessage.encode();
        String errB = FileUtil.writeFileWithError(native_pb.getAbsolutePath(), pbBytes, false);
        if (TextUtils.isEmpty(errA) && TextUtils.isEmpty(errB)) {
            PluginCoreManager.getInstance().saveToHistory(reportMessage);
            return null;
        } else {
            native_dex.delete();
            native_pb.delete();
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append(TextUtils.isEmpty(errA) ? "" : errA);
            errorMsg.append(!errorMsg.toString().isEmpty() && !TextUtils.isEmpty(errB) ? "; " : "");
            errorMsg.append(TextUtils.isEmpty(errB) ? "" : errB);
            return errorMsg.toString();
        }
    }
}
