/*
 * Reads channel identifiers stored in the host APK and caches them in a static three-slot array.
 * The first read resolves the APK path from an injected ApkPathFetcher or from the application's
 * sourceDir, then asks ApkBlockReader for the values of three block ids. It falls back to the ZIP
 * comment when the first two values are empty and trims two characters from each end of the third.
 * getChannelFromApk returns the first non-empty of the first two slots, while getChannel parses
 * the third slot as a JSON object. Every method first asks PatchProxy, and a non-null result is
 * returned in place of the method's own work.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class HumeChannelReader {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int BLOCK_ID_V1 = 0x99666666;
    private static final int BLOCK_ID_HUME = 0x71777777;
    private static final int BLOCK_ID_CHANNEL = 0x71777778;

    /**
     * All three slots are null until loadChannelInfo first runs.
     */
    private static String[] channelInfo = new String[3];
    /**
     * Set after the first load by whichever reader method runs first; setApkPathFetcher clears it
     * so that the next read reloads from the new path.
     */
    private static volatile boolean initialized = false;
    private static ApkPathFetcher apkPathFetcher = null;

    public static String getChannel(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "063442b73c847eff24a9cf32a1bb9304");
        if (result != null) {
            return (String) result.result;
        }
        if (!initialized) {
            loadChannelInfo(context);
            initialized = true;
        }
        // The hume channel block is parsed as JSON, and hume_channel_id is read from it.
        // A missing key gives null, while an unparsable or empty value gives "".
        Map<String, String> hume = getHumeChannelMap(context);
        if (hume != null && hume.size() > 0) {
            return hume.get("hume_channel_id");
        }
        return "";
    }

    public static String getChannelFromApk(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "c5d025f212c15401b82a51dc0b7df7f5");
        if (result != null) {
            return (String) result.result;
        }
        if (!initialized) {
            loadChannelInfo(context);
            initialized = true;
        }
        // The first slot takes precedence over the second, and it may have been filled from the
        // ZIP comment during loading.
        if (!TextUtils.isEmpty(channelInfo[0])) {
            return channelInfo[0];
        }
        if (!TextUtils.isEmpty(channelInfo[1])) {
            return channelInfo[1];
        }
        return "";
    }

    /**
     * 获取 hume channel id
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> getHumeChannelMap(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "115d46d92b9a734f3ec81a6141e19c16");
        if (result != null) {
            return (Map<String, String>) result.result;
        }
        if (!initialized) {
            loadChannelInfo(context);
            initialized = true;
        }

        // parseJsonMap returns null for empty or invalid JSON; substituting an empty map means
        // callers never get null.
        Map<String, String> channelIds = parseJsonMap(channelInfo[2]);
        if (null == channelIds) {
            channelIds = new HashMap<>();
        }
        return channelIds;
    }

    /**
     * 获取渠道信息
     * @param context 宿主 Context
     */
    private static void loadChannelInfo(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "268f0004091b1c3a1faeee8aaa8f5d15") != null) {
            return;
        }

        int[] blockIds = {BLOCK_ID_V1, BLOCK_ID_HUME, BLOCK_ID_CHANNEL};
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            // With no path, no file is read and every slot becomes an empty string rather than
            // null.
            channelInfo = new String[]{"", "", ""};
            return;
        }
        File apkFile = new File(apkPath);
        String[] infoArray = ApkBlockReader.readBlockValues(apkFile, blockIds);
        // When the reader returns null, the previous array is kept: three nulls on a first load,
        // or the values from an earlier load.
        if (null == infoArray) {
            infoArray = channelInfo;
        }
        channelInfo = infoArray;

        // The ZIP comment is read only when both leading slots are empty, and a null comment is
        // stored as "". The length checks allow for a shorter array from the reader.
        if (channelInfo.length >= 2 && TextUtils.isEmpty(channelInfo[0]) && TextUtils.isEmpty(channelInfo[1])) {
            String oldChannel = ZipCommentReader.readZipComment(apkFile);
            channelInfo[0] = (null == oldChannel ? "" : oldChannel);
        }
        // strip two characters from each end of the hume block value
        if ((channelInfo.length >= 3) && !TextUtils.isEmpty(channelInfo[2])) {
            int hchLen = channelInfo[2].length();
            // For example, "[[{}]]" of length 6 becomes substring(2, 4), that is "{}"; values of
            // four characters or fewer become empty.
            if (hchLen > 4) {
                channelInfo[2] = channelInfo[2].substring(2, (hchLen - 2));
            } else {
                channelInfo[2] = "";
            }
        }
    }

    /**
     * 获取宿主 apk 文件路径
     * @param context 宿主 Context
     */
    private static String getApkPath(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "2742e633c9e5ab998ef4a87704f65526");
        if (result != null) {
            return (String) result.result;
        }
        String apkPath = null;
        ApkPathFetcher fetcher = HumeChannelReader.apkPathFetcher;
        // A fetcher that throws or returns an empty path falls through to the application's
        // installed sourceDir.
        if (fetcher != null) {
            try {
                apkPath = fetcher.fetchApkPath(context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(apkPath)) {
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (null == applicationInfo) {
                    // A null path makes loadChannelInfo fill every slot with an empty string.
                    return null;
                }
                apkPath = applicationInfo.sourceDir;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return apkPath;
    }

    /**
     * 解析渠道信息块
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> parseJsonMap(String jsonString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonString}, null, changeQuickRedirect, true,
                "19a6699d0b84a27b42afbd53445f0a43");
        if (result != null) {
            return (Map<String, String>) result.result;
        }
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        Map<String, String> map = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<?> keyIter = jsonObject.keys();
            map = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                String key = keyIter.next().toString();
                // getString coerces non-string values, so {"id":5} yields "5"; any parse failure
                // discards the whole map and returns null.
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 宿主注入修改自定义APK路径方法
     */
    public static void setApkPathFetcher(ApkPathFetcher fetcher) {
        apkPathFetcher = fetcher;
        initialized = false;
    }

    public static final String TAG = "HumeSDK";

    public static String getVersion() {
        return "1.1.0";
    }
}
