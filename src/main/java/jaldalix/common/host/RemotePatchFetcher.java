/*
 * Fetches the remote patch list on its own thread and hands the parsed entries to a FetchCallback,
 * which PatchManager implements. run posts a small JSON body through the Frankie config's
 * executePatchRequest, retrying only when an attempt throws, and reads the "patch" array under
 * "data". parsePatchInfos drops offline or badly named entries, folds each entry's url and backup
 * urls into one encoded JSON array string, and passes the resulting list, possibly empty, to
 * onPatchInfosFetched before notifying CrashRescuer.
 */
package jaldalix.common.host;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.frankie.Frankie;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemotePatchFetcher extends Thread {
    /**
     * At most two attempts; only a thrown exception leads to the second one.
     */
    private static final int MAX_RETRY_COUNT = 2;
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    /**
     * 32 * 1024 * 1024 = 33,554,432, passed as the first argument, the requestType parameter of
     * executePatchRequest.
     */
    private static final int MAX_RESPONSE_SIZE = 32 * 1024 * 1024;

    private FetchCallback listener;

    public RemotePatchFetcher(FetchCallback mRemotePatchListener) {
        super("RemoteMossFetcher");
        listener = mRemotePatchListener;
    }

    @Override
    public void run() {
        Log.d(FrankieConstants.TAG, "RemotePatchFetcher run");
        PatchReporter.reportFetchPatchInfoStart();
        // Only a thrown exception moves on to the second attempt: success returns, and no network
        // or an empty response breaks after that try. E.g. attempt 1 throws and attempt 2 parses:
        // returned. Two throws, or a break, end in onFetchFailed below.
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            try {
                if (NetworkUtils.isNetworkAvailable(Frankie.getInstance().getApplication())) {
                    JSONObject localInfos = new JSONObject();
                    // The body always sends an empty patch array and the debug flag, 1 for a
                    // debuggable build.
                    localInfos.put("patch", new JSONArray());
                    localInfos.put("debug", isDebugBuild() ? 1 : 0);

                    String url = PatchConfig.getConfigUrl();
                    String response = Frankie.getInstance().getFrankieConfig().executePatchRequest(
                            MAX_RESPONSE_SIZE,
                            url,
                            localInfos.toString().getBytes(),
                            JSON_CONTENT_TYPE
                    );

                    Log.d(FrankieConstants.TAG, "server response " + response);

                    if (!PatchFileUtils.isEmpty(response)) {
                        // A reply that is not JSON or has no "data" object throws here and counts
                        // as a failed attempt; a missing "patch" array gives null, which
                        // parsePatchInfos turns into onFetchFailed.
                        JSONObject infos = new JSONObject(response).getJSONObject("data");
                        JSONArray patchInfos = infos.optJSONArray("patch");

                        if (listener != null && patchInfos != null) {
                            // Listeners get the raw array text before any filtering.
                            listener.onPatchInfoResponse(patchInfos.toString());
                        }

                        parsePatchInfos(patchInfos);
                        return;
                    } else {
                        PatchReporter.reportHotfixException("RemotePatchFetcher.run", "response empty");
                    }
                }
            } catch (Throwable throwable) {
                PatchReporter.reportHotfixThrowable("RemotePatchFetcher.run", throwable);
                Log.e(FrankieConstants.TAG, "RemotePatchFetcher run failed: ", throwable);
                continue;
            }
            break;
        }

        if (listener != null) {
            listener.onFetchFailed();
        }
    }

    private void parsePatchInfos(JSONArray patchInfos) {
        // No application or no array means failure; an empty array still yields an empty list
        // below.
        if (Frankie.getInstance().getApplication() == null
                || patchInfos == null
        ) {
            if (listener != null) {
                listener.onFetchFailed();
            }
            return;
        }

        List<PatchFetchInfo> fetchInfos = new ArrayList<>();
        if (patchInfos.length() > 0) {
            for (int i = 0; i < patchInfos.length(); i++) {
                try {
                    JSONObject pluginObject = patchInfos.getJSONObject(i);
                    if (pluginObject != null) {
                        // Offline entries are left out of the list passed on, so PatchManager
                        // treats a previously present one as removed.
                        boolean offline = pluginObject.optBoolean("offline");
                        if (offline) {
                            Log.d(FrankieConstants.TAG, "handleRemoteData find offline patch");
                            continue;
                        }

                        String url = pluginObject.optString("url");
                        String md5 = pluginObject.optString("md5");
                        // Missing fields give "" for url and md5 and 0 for versioncode.
                        int pluginVersionCode = pluginObject.optInt("versioncode");

                        JSONArray backupUrls = pluginObject.optJSONArray("backup_urls");
                        JSONArray urls = new JSONArray();
                        // The main url comes first, then each backup url in order; e.g. url u1
                        // with backups [u2] becomes ["u1","u2"], URL-encoded and stored as the
                        // entry's url.
                        urls.put(url);
                        if (backupUrls != null && backupUrls.length() > 0) {
                            for (int j = 0; j < backupUrls.length(); j++) {
                                urls.put(backupUrls.get(j));
                            }
                        }

                        String backupUrl = URLEncoder.encode(urls.toString(), "UTF-8");

                        boolean supportSubProcess = pluginObject.optBoolean("support_sub_process");
                        boolean asyncLoad = pluginObject.optBoolean("async_load");

                        String patchName = pluginObject.optString(FrankieConstants.KEY_PATCH_NAME);
                        // The name must parse into a non-empty sdk name and version, else the
                        // entry is skipped and logged.
                        boolean checkFetchInfo = isValidPatchName(patchName);
                        if (checkFetchInfo) {
                            // The first argument is the text after the last '_' of the name, e.g.
                            // "1.0.2" for "pay_1.0.2".
                            PatchFetchInfo mPatchFetchInfo = new PatchFetchInfo(extractPatchSuffix(patchName), backupUrl, md5, patchName, supportSubProcess, asyncLoad, pluginVersionCode);
                            fetchInfos.add(mPatchFetchInfo);
                            PatchReporter.reportPatchInfoFetched(patchName, pluginVersionCode);
                        } else {
                            Log.e(FrankieConstants.TAG, "handleRemoteData checkFetchInfo not pass, patchName:" + patchName);
                        }
                    }
                } catch (Throwable e) {
                    // A bad entry is logged and reported, and the loop moves on to the next one.
                    Log.e(FrankieConstants.TAG, "handleRemoteData failed.", e);
                    PatchReporter.reportHotfixThrowable("RemotePatchFetcher.handleRemoteData", e);
                }
            }
        }

        Log.d(FrankieConstants.TAG, "handleRemoteData notifyToPatch");
        if (listener != null) {
            // Delivered even when empty, e.g. when every entry was offline; PatchManager then
            // detaches all current patches.
            listener.onPatchInfosFetched(fetchInfos);
        }
        CrashRescuer.getInstance(Frankie.getInstance().getApplication()).notifyRemoteFetched();
    }

    private boolean isValidPatchName(String patchName) {
        boolean checkFetchInfo;
        try {
            Pair<String, String> result = PatchUtils.parseSdkNameAndVersion(patchName);
            if (result == null) {
                return false;
            }
            String checkSdkName = result.first;
            String checkSdkVersion = result.second;
            checkFetchInfo = !TextUtils.isEmpty(checkSdkName) && !TextUtils.isEmpty(checkSdkVersion);
        } catch (Throwable e) {
            checkFetchInfo = false;
            Log.e(FrankieConstants.TAG, "checkFetchInfo failed.", e);
        }
        return checkFetchInfo;
    }

    /**
     * True when the app's FLAG_DEBUGGABLE bit is set; any failure reading it counts as false.
     */
    private boolean isDebugBuild() {
        try {
            ApplicationInfo info = Frankie.getInstance().getApplication().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns what follows the last '_', or "" for an empty name or one without '_'; "a_b_c" gives
     * "c".
     */
    private String extractPatchSuffix(String patchName) {
        if (TextUtils.isEmpty(patchName)) {
            return "";
        }

        if (patchName.lastIndexOf('_') == -1) {
            return "";
        }

        return patchName.substring(patchName.lastIndexOf('_') + 1);
    }

    /**
     * Calls run on the fetcher thread; when no callback throws, a run ends with one of
     * onPatchInfosFetched or onFetchFailed, and onPatchInfoResponse, when called, comes first.
     */
    public interface FetchCallback {
        void onPatchInfoResponse(String patchResponse);
        void onPatchInfosFetched(List<PatchFetchInfo> fetchInfos);
        void onFetchFailed();
    }
}
