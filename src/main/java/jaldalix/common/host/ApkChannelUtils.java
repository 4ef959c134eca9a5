/*
 * Resolves the app's install channel and attribution data. It parses them once from the installed
 * APK, caches them in static fields, and falls back to ChannelStorage when parsing yields nothing.
 * Each public getter returns its cached value; otherwise it runs parseChannelFromApk under a class
 * lock and then reads the stored value. getTicketId, getSecExtraInfo and getUnsecExtraInfo pick
 * fields out of the attribution JSON. After a parse, a background task turns the outcome into a
 * status code and sends it as a log event, probing the APK signing block when nothing was found.
 */
package jaldalix.common.host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.base.impl.applog.ApkChannelFileProvider;
import com.bytedance.ttgame.tob.common.host.base.impl.applog.ApkChannelService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkChannelUtils {

    /**
     * Channel key, looked up first at the top level of the attribution JSON and then inside the
     * union_extra_info string.
     */
    private static final String UMENG_CHANNEL_KEY = "meta_umeng_channel";
    private static final String TICKET_KEY = "ticket";
    private static final String EXTRA_KEY = "extra";
    private static final String UNSEC_EXTRA_INFO_KEY = "unsec_extra_info";
    private static final String UNION_EXTRA_INFO_KEY = "union_extra_info";
    private static final String SEC_EXTRA_INFO_KEY = "sec_extra_info";
    private static final String SEC_EXTRA_INFO_ALT_KEY = "sec_extra_info";
    private static final String EMPTY_JSON = "{}";
    private static final String CLICK_ID_KEY = "click_id";
    private static final String CLICK_ID_NATURE_KEY = "click_id_nature";
    private static final String OUTER_EXTRA_KEY = "outer_extra";
    private static final String IS_DATA_CHECK_KEY = "is_data_check";
    private static final int CHECK_FLAG_VALUE = 1;

    /**
     * Status 1 is reported when attribution text exists but is not valid JSON, so no channel could
     * be read from it.
     */
    public static final int STATUS_NO_CHANNEL = 1;
    /**
     * Status 2 is reported when both channel and attribution are empty but the signing block check
     * passes.
     */
    public static final int STATUS_NO_ATTRIBUTION = 2;
    public static final int STATUS_SIGNING_BLOCK_ERROR = 3;    // 甲方的渠道包APK签名异常
    public static final int STATUS_IO_ERROR = 4;               // IO 错误
    public static final int STATUS_BLOCK_ID_MISSING = 5;       // 渠道包APK签名中缺少我们SDK用到的id
    /**
     * Status 6 is reported when attribution is valid JSON yet gave no channel, and also for any
     * unexpected error while checking the signing block.
     */
    public static final int ERROR_UNKNOWN = 6;


    private static final String TAG = "ApkChannelUtils";

    /**
     * Set to true after the first parse attempt, even if nothing was found, so later getters skip
     * re-parsing. It is reset to false only when the bound service returns a non-empty path, which
     * allows one more parse.
     */
    public static boolean parsed = false;

    private static String channel;
    /**
     * Holds the union_extra_info string when present, otherwise the whole trimmed attribution
     * text; getAttribution returns it.
     */
    private static String unionExtraCache = null;
    public static String attributionExtra = null;
    /**
     * Cached once from channelSettings.apkPatchFetchLevel; a value of 1 or more enables asking the
     * bound service for the APK path.
     */
    private static Integer singleProcessFlag = null;

    private static String sdkChannel;
    private static String ticketId;
    private static String secExtraInfo = null;
    private static SingleProcessController singleProcessController;

    /**
     * Order of lookup: cached value, then one APK parse, then the value ChannelStorage saved on an
     * earlier run. An empty result here means all three were empty.
     */
    public static String getChannel() {
        if (!StringUtil.isNullOrEmpty(channel)) {
            return channel;
        }
        parseChannelFromApk();
        if (StringUtil.isNullOrEmpty(channel)) {
            channel = ChannelStorage.getStoredChannel();
        }
        return channel;
    }

    public static String getAttribution() {
        if (!StringUtil.isNullOrEmpty(unionExtraCache)) {
            return unionExtraCache;
        }
        // Goes through the same single parse as getChannel, so whichever getter runs first fills
        // all cached fields at once.
        parseChannelFromApk();
        if (StringUtil.isNullOrEmpty(unionExtraCache)) {
            unionExtraCache = ChannelStorage.getStoredAttribution();
        }
        return unionExtraCache;
    }

    public static String getSdkChannel() {
        if (!StringUtil.isNullOrEmpty(sdkChannel)) {
            return sdkChannel;
        }
        parseChannelFromApk();
        if (StringUtil.isNullOrEmpty(sdkChannel)) {
            sdkChannel = ChannelStorage.getStoredSdkChannel();
        }
        return sdkChannel;
    }

    public static String getAttributionExtra() {
        if (!StringUtil.isNullOrEmpty(attributionExtra)) {
            return attributionExtra;
        }
        parseChannelFromApk();
        if (StringUtil.isNullOrEmpty(attributionExtra)) {
            attributionExtra = ChannelStorage.getStoredAttributionExtra();
        }
        return attributionExtra;
    }

    /**
     * Not cached: each call re-parses the attribution and returns extra.unsec_extra_info as JSON
     * text. It returns "" when the attribution is missing, invalid, or lacks either nested object.
     */
    public static String getUnsecExtraInfo() {
        String openExtraJsonStr = "";
        String attribution = getAttribution();
        if (!StringUtil.isNullOrEmpty(attribution)) {
            try {
                JSONObject attributionObj = new JSONObject(attribution.trim());
                JSONObject attributionExtraObj = attributionObj.optJSONObject(EXTRA_KEY);
                if (attributionExtraObj != null) {
                    JSONObject unsecExtraInfo = attributionExtraObj.optJSONObject(UNSEC_EXTRA_INFO_KEY);
                    if (unsecExtraInfo != null) {
                        openExtraJsonStr = unsecExtraInfo.toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return openExtraJsonStr;
    }

    public static String getSecExtraInfo() {
        if (!StringUtil.isNullOrEmpty(secExtraInfo)) {
            return secExtraInfo;
        }
        String attribution = getAttribution();
        if (!StringUtil.isNullOrEmpty(attribution)) {
            try {
                JSONObject attributionObj = new JSONObject(attribution.trim());
                JSONObject attributionExtraObj = attributionObj.optJSONObject(EXTRA_KEY);
                if (attributionExtraObj != null) {
                    // optString yields "" when the key is absent, so an attribution without this
                    // key is parsed again on the next call.
                    secExtraInfo = attributionExtraObj.optString(SEC_EXTRA_INFO_KEY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return secExtraInfo == null ? "" : secExtraInfo;
    }

    /**
     * Reads the top-level ticket field of the attribution JSON. It is cached only when non-empty
     * and returns "" rather than null.
     */
    public static String getTicketId() {
        if (!StringUtil.isNullOrEmpty(ticketId)) {
            return ticketId;
        }

        String attribution = getAttribution();
        if (!StringUtil.isNullOrEmpty(attribution)) {
            try {
                JSONObject attributionObj = new JSONObject(attribution.trim());
                ticketId = attributionObj.optString(TICKET_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ticketId == null ? "" : ticketId;
    }

    private static String parseChannelFromApk() {
        String ret = "";
        // Double-checked: the unlocked test keeps later calls cheap, and the test inside the lock
        // stops two threads from both parsing.
        if (!parsed) {
            synchronized (ApkChannelUtils.class) {
                if (!parsed) {
                    ALogger.i(TAG, "[osdk_parse]parseChannelFromApk");
                    final long start = System.currentTimeMillis();
                    final Context context = CommonCoreData.getInstance().getAppContext();
                    // HumeChannelReader is given getApkPath so that its reads use the same path
                    // resolution as the signing block check.
                    HumeChannelReader.setApkPathFetcher(new ApkPathFetcher() {
                        @Override
                        public String fetchApkPath(Context context) {
                            return getApkPath(context);
                        }
                    });
                    attributionExtra = HumeChannelReader.getChannelFromApk(context);
                    sdkChannel = HumeChannelReader.getChannel(context);
                    if (!StringUtil.isNullOrEmpty(sdkChannel)) {
                        // Saved as soon as it is read, so getSdkChannel can still answer on a
                        // later run even if the attribution turns out empty.
                        ChannelStorage.saveSdkChannel(sdkChannel);
                    }

                    ALogger.i(TAG, "[osdk_parse]HumeSDK.getExtra: " + attributionExtra + ", HumeSDK.getChannel: " + sdkChannel);
                    // An attribution of exactly "{}" (after trimming) carries no data, so it is
                    // blanked and nothing below is stored for it.
                    if (attributionExtra != null && EMPTY_JSON.equals(attributionExtra.trim())) {
                        ALogger.i(TAG, "[osdk_parse] attribution ex is a null json object");
                        attributionExtra = "";
                    }
                    if (!StringUtil.isNullOrEmpty(attributionExtra)) {
                        attributionExtra = attributionExtra.trim();
                        ChannelStorage.saveAttributionExtra(attributionExtra);
                        String unionExtra = "";
                        try {
                            JSONObject jsonExtra = new JSONObject(attributionExtra);
                            // Example: for {"meta_umeng_channel":"a1"} this yields "a1" and
                            // unionExtra stays "", so unionExtraCache becomes the whole
                            // attribution text.
                            ret = jsonExtra.optString(UMENG_CHANNEL_KEY);
                            if (StringUtil.isNullOrEmpty(ret)) {
                                // When the top-level key is missing, union_extra_info must hold a
                                // JSON string. If that key is absent, optString gives "", the
                                // JSONObject constructor throws, and the catch leaves ret empty.
                                unionExtra = jsonExtra.optString(UNION_EXTRA_INFO_KEY);
                                JSONObject unionJSON = new JSONObject(unionExtra.trim());
                                ret = unionJSON.optString(UMENG_CHANNEL_KEY);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // optString never returns null, but ret is normalised anyway so the
                        // background report always gets a non-null channel.
                        ret = ret == null ? "" : ret;
                        if (!StringUtil.isNullOrEmpty(ret)) {
                            channel = ret;
                            ChannelStorage.saveChannel(channel);
                        }

                        if (!StringUtil.isNullOrEmpty(unionExtra)) {
                            unionExtraCache = unionExtra.trim();
                        } else {
                            unionExtraCache = attributionExtra;
                        }

                        if (!StringUtil.isNullOrEmpty(unionExtraCache)) {
                            ChannelStorage.saveAttribution(unionExtraCache);
                        }
                    }

                    // The background report needs an effectively final copy of the channel. The
                    // disk IO executor keeps the event and any signing block read off the caller's
                    // thread.
                    final String finalChannel = ret;
                    final long duration = System.currentTimeMillis() - start;
                    AppExecutors.getInstance().diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendParseResult(context, finalChannel, attributionExtra, duration);
                        }
                    });

                    ALogger.i(TAG, "[osdk_parse]parseChannelFromApk end, " + duration + "|" + channel + "|" + ticketId + "|" + attributionExtra);

                    // Set last, inside the lock, so other threads that were waiting see the cached
                    // fields already filled.
                    parsed = true;
                }
            }
        }

        return ret;
    }

    /**
     * Chooses a status only when the channel is empty. An empty attribution triggers a signing
     * block probe, whose status is used if it failed, else STATUS_NO_ATTRIBUTION. Otherwise the
     * status is STATUS_NO_CHANNEL for invalid JSON and ERROR_UNKNOWN for valid JSON, with the
     * attribution text as the message. A found channel reports status 0.
     */
    public static void sendParseResult(Context context, String channel, String attribution, long duration) {
        int failStatus = 0;
        String failMsg = "";
        if (StringUtil.isNullOrEmpty(channel)) {
            if (StringUtil.isNullOrEmpty(attribution)) {
                Pair<Integer, String> preCheck = preCheckApk(context);
                failStatus = preCheck.first;
                failMsg = preCheck.second;
                if (failStatus == 0) {
                    failStatus = STATUS_NO_ATTRIBUTION;
                }
            } else {
                if (!isValidJson(attribution.trim())) {
                    failStatus = STATUS_NO_CHANNEL;
                } else {
                    failStatus = ERROR_UNKNOWN;
                }
                failMsg = attribution.trim();
            }
        }
        sendParseResultEvent(failStatus, failMsg, duration);
        ALogger.i(TAG, "[osdk_parse]sendParseResultEvent, " + failStatus + "|" + failMsg + "|" + duration);
    }

    private static void sendParseResultEvent(int failStatus, String failMsg, long duration) {
        JSONObject params = new JSONObject();
        try {
            // Status 0 is the only value logged as success; every non-zero status becomes fail
            // with its code and message.
            params.put("result", failStatus == 0 ? "success" : "fail");
            params.put("fail_status", failStatus);
            params.put("fail_msg", failMsg);
            params.put("duration", duration);
        } catch (JSONException ignored) {
        }
        CommonCoreData.getInstance().sendLog("parse_channel_result", params);
    }

    /**
     * Any failure to build a JSONObject, including from an empty string, counts as invalid.
     */
    private static boolean isValidJson(String json) {
        try {
            new JSONObject(json);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }


    /**
     * Turns the thrown status and message into a pair; (0, "") means the signing block passed.
     */
    private static Pair<Integer, String> preCheckApk(Context context) {
        try {
            verifySigningBlock(context);
            return new Pair<>(0, "");
        } catch (SettingsFetchException e) {
            e.printStackTrace();
            return new Pair<>(e.failStatus, e.getMessage());
        }
    }

    private static void verifySigningBlock(Context context) throws SettingsFetchException {
        // Only the first two ids are tested, and having either one in the signing block is enough
        // to pass.
        int[] check = new int[]{-1721342362, 1903654775, 1903654776};
        RandomAccessFile apk = null;
        FileChannel fc = null;
        try {
            apk = new RandomAccessFile(getApkPath(context), "r");
            fc = apk.getChannel();
            // Reads the APK signing block through the file channel and splits it into an id to
            // value map, so the check can look up ids directly.
            ByteBuffer signingBlock = (ByteBuffer) ApkSigningBlockReader.readSigningBlock(fc).signingBlock;
            Map<Integer, ByteBuffer> existingBlocks = ApkSigningBlockReader.parseIdValues(signingBlock);
            if (!existingBlocks.containsKey(check[0]) && !existingBlocks.containsKey(check[1])) {
                throw new SettingsFetchException(STATUS_BLOCK_ID_MISSING, "existing block id" + existingBlocks.keySet());
            }
        } catch (IOException e) {
            throw new SettingsFetchException(STATUS_IO_ERROR, e.getMessage());
        } catch (SigningBlockException e) {
            throw new SettingsFetchException(STATUS_SIGNING_BLOCK_ERROR, e.getMessage());
        } catch (SettingsFetchException e) {
            throw e;
        } catch (Throwable throwable) {
            throw new SettingsFetchException(ERROR_UNKNOWN, throwable.getMessage());
        } finally {
            // The channel is closed before the file, and close errors are ignored so they cannot
            // hide the status already thrown.
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException ignored) {
                }
            }
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    //fetch apkPath
    public static String getApkPath(Context context) {
        // A non-empty provider value always wins and skips both the service and ApplicationInfo.
        String localPath = ApkChannelFileProvider.Cb;
        ALogger.i(TAG, "apk path from provider " + localPath);
        if (!StringUtil.isNullOrEmpty(localPath)) {
            return localPath;
        }

        if (singleProcessFlag == null) {
            singleProcessFlag = ConfigProvider.getInstance().channelSettings.apkPatchFetchLevel;
        }
        // On the first call in the main process this only starts a bind and returns null, so that
        // call falls through to ApplicationInfo.sourceDir.
        if (singleProcessFlag >= 1) {
            localPath = getApkPathFromSingleProcess(context);
            ALogger.i(TAG, "apk path from single process " + localPath);
        }

        if (!StringUtil.isNullOrEmpty(localPath)) {
            return localPath;
        }
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                // With no ApplicationInfo the method returns null, which callers receive as the
                // APK path.
                return null;
            }
            localPath = applicationInfo.sourceDir;
        } catch (Throwable ignored) {
        }
        ALogger.i(TAG, "apk path from application info " + localPath);
        return localPath;
    }

    /**
     * Runs only in the main process. A controller is created just once, so later calls either
     * return its received result or return null while the reply is still pending.
     */
    private static String getApkPathFromSingleProcess(Context context) {
        if (!ProcessUtils.isInMainProcess(context)) {
            return null;
        }
        if (singleProcessController != null) {
            if (!StringUtil.isNullOrEmpty(singleProcessController.channelResult)) {
                return singleProcessController.channelResult;
            }
            return null;
        }

        singleProcessController = new SingleProcessController();
        singleProcessController.bindService(context, new ChannelCallback() {
            @Override
            public void onChannelReceived(String result) {
                if (!StringUtil.isNullOrEmpty(result)) {
                    // Clearing parsed lets the next getter that still finds its cache empty parse
                    // again; getApkPath then returns the service's path.
                    parsed = false;
                }
            }
        });
        return null;
    }

    /**
     * Builds a map from the raw attribution JSON minus its union_extra_info and extra entries.
     * Values are kept as JSON types, and the result is an empty map rather than null when parsing
     * fails.
     */
    public static HashMap<String, Object> getAdAttribution() {
        HashMap<String, Object> map = parseJsonToMap(getAttributionExtra());
        if (map != null && map.size() > 0 && map.containsKey(UNION_EXTRA_INFO_KEY)) {
            map.remove(UNION_EXTRA_INFO_KEY);
        }

        if (map != null && map.size() > 0 && map.containsKey(EXTRA_KEY)) {
            map.remove(EXTRA_KEY);
        }

        if (map == null){
            map = new HashMap<String, Object>();
        }

        return map;
    }

    /**
     * True when click_id is non-empty and made only of digits (for example "12345", but not
     * "12a"). It is also true when outer_extra holds a JSON string whose is_data_check equals 1.
     */
    public static boolean isDataCheck() {
        String attributionEx = getAttributionExtra();
        if (StringUtil.isNullOrEmpty(attributionEx)) {
            return false;
        }
        try {
            JSONObject extra = new JSONObject(attributionEx);
            String clickId = extra.optString(CLICK_ID_KEY, "");
            String outExtraString = extra.optString(OUTER_EXTRA_KEY, "");

            JSONObject outerExtra = null;
            int isDataCheck = 0;
            if (!StringUtil.isNullOrEmpty(outExtraString)) {
                // outer_extra must itself parse as JSON; if it does not, the catch below returns
                // false even when click_id alone would have qualified.
                outerExtra = new JSONObject(outExtraString);
            }
            if (outerExtra != null) {
                isDataCheck = outerExtra.optInt(IS_DATA_CHECK_KEY, 0);
            }
            ALogger.w(TAG, "[osdk_parse]is data check, clickId: " + clickId
                    + ", outExtra: " + outExtraString + ", isDataCheck: " + isDataCheck);
            return (!StringUtil.isNullOrEmpty(clickId) && isAllDigits(clickId))
                    || isDataCheck == CHECK_FLAG_VALUE;
        } catch (Exception e) {
            ALogger.w(TAG, "[osdk_parse]is data check error!", e);
        }
        return false;
    }

    private static boolean isAllDigits(String string) {
        if (StringUtil.isNullOrEmpty(string)){
            return false;
        }
        for (int i = 0; i < string.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, not only 0 to 9.
            if (!Character.isDigit(string.charAt(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Copies each top-level key of the JSON into a HashMap, keeping nested values as JSONObject or
     * JSONArray. It returns null for empty or unparsable input.
     */
    private static HashMap<String, Object> parseJsonToMap(String jsonData){
        if (StringUtil.isNullOrEmpty(jsonData)){
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonData);
            Iterator<?> keys = json.keys();
            HashMap<String, Object> map = new HashMap<String,Object>();
            while (keys.hasNext()){
                String key = keys.next().toString();
                map.put(key,json.get(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public interface ChannelCallback {
        void onChannelReceived(String result);
    }

    /**
     * Binds to ApkChannelService and asks it for the APK source dir. The result is kept in
     * channelResult and passed to the callback once.
     */
    public static class SingleProcessController {
        public IApkChannel singleProcessService;
        public String channelResult;
        public ChannelCallback callback;
        /**
         * A weak reference, so the controller does not keep the context alive; unbindService does
         * nothing if the context was already collected.
         */
        private WeakReference<Context> mContextRef;

        private ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                singleProcessService = IApkChannel.Stub.asInterface(service);
                try {
                    // Unbinds right after the single fetch, since the connection is not needed
                    // again. If the remote call fails, the catch leaves the binding open and
                    // channelResult null.
                    channelResult = singleProcessService.fetchSourceDir();
                    if (callback != null) {
                        callback.onChannelReceived(channelResult);
                    }
                    ALogger.i(TAG, "SingleProcessController return " + channelResult);
                    unbindService(this);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}
        };

        private SingleProcessController() {}

        public void bindService(Context context, ChannelCallback mCallback) {
            Intent intent = new Intent();
            intent.setClass(context, ApkChannelService.class);
            // BIND_AUTO_CREATE starts the service if it is not running. The reply arrives later
            // through serviceConnection, not from this call.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            mContextRef = new WeakReference<>(context);
            callback = mCallback;
        }

        /**
         * Skipped when either the connection or the context is null, so calling it after the
         * context is gone has no effect.
         */
        public void unbindService(ServiceConnection mConnection) {
            Context mContext = mContextRef.get();
            if (mConnection != null && mContext != null) {
                ALogger.i(TAG, "unbindService");
                mContext.unbindService(mConnection);
            }
        }
    }
}
