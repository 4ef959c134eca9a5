/*
 * Sets up a logging pipeline once and forwards tracked events to it under tag "101". The
 * singleton's init calls initLogger, which gathers device identifiers, a storage directory and
 * cached channel values and passes them to a DHLogInit builder. A static flag makes later init
 * calls skip that setup. trackEvent turns each event map into JSON and hands it to DHLogger; it
 * does not start the logger itself.
 */
package com.dh.analysis.channel.dianhun;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.dh.DALVADEXHelper;
import com.dh.analysis.AnalysisChannel;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.log.DHLogInit;
import com.dh.log.DHLogger;
import com.dh.log.game.DHGameBaseInfo;
import com.dh.log.game.DHGameHandler;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.util.Map;

import org.json.JSONObject;

public class DHAnalysis2dianhun extends AnalysisChannel {
    private static final String VERSION = "1.34";

    private static DHAnalysis2dianhun instance = new DHAnalysis2dianhun();
    /**
     * Static and shared by every caller; once set it is never cleared during the life of the
     * process.
     */
    private static volatile boolean initialized = false;

    private DHAnalysis2dianhun() {
    }

    public static DHAnalysis2dianhun getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        return VERSION;
    }

    private void initLogger(final Activity context) {
        Log.d("init:"+CacheManager.getString("track")+"_"+initialized);
        if (initialized) {
            return;
        }

        // The flag is set before any setup work, so every later call returns at the check above,
        // whatever this attempt manages to collect.
        initialized = true;
        String saveRootPath = "";
        String imei1 = "";
        // An exception from these lookups is caught and printed. saveRootPath and imei1 then stay
        // as empty strings for the builder.
        try {
            DHDeviceUtils.getDeviceMD5(context);
            saveRootPath = getCacheDirectory(context);
            imei1 = DHDeviceUtils.GetPhoneIEMI(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String macAddr = "";
        // In China the Wi-Fi MAC is read only when the cached "user_perm_confirm" value is exactly
        // "true"; elsewhere it is always read. When it isn't read, dev_mac is sent as an empty
        // string.
        if (DHAPPUtils.isChina(context)) {
            if ("true".equals(CacheManager.getString("user_perm_confirm"))) {
                macAddr = DHDeviceUtils.getWifiMac(context, 10);
            }
        } else {
            macAddr = DHDeviceUtils.getWifiMac(context, 10);
        }

        String version = DALVADEXHelper.query("dh_packtool_version");
        DHLogInit.builder().context(context).tag("101").baseInfo(DHGameBaseInfo.class).register(new DHGameHandler()).url(DHUrl.queryUrl(context, "trackUrl", null)).put("dev_uuid", CacheManager.getString("dev_uuid")).put("dev_id", CacheManager.getString("dev_id")).put("dev_imei", imei1).put("sdk_ver", version).put("ad_channel", CacheManager.getString("dh_mainchannel")).put("ad_subchannel", CacheManager.getString("dh_secochannel")).put("gps_adid", CacheManager.getString("gps_adid")).put("dev_oaid", CacheManager.getString("dev_oaid")).put("dev_mac", macAddr).config(CacheManager.getString("track")).fileDirectory(saveRootPath).build();
    }

    @Override
    public void init(Activity context, IDHSDKCallback callback) {
        this.initLogger(context);
        if (callback != null) {
            callback.onDALVADEXResult(0, 0, "operation ok");
        }
    }

    @Override
    public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {

        // An empty name or a null map is only logged as a warning, and nothing is sent.
        if (!TextUtils.isEmpty(eventName) && null != eventValue) {
            JSONObject jsonObject = new JSONObject(eventValue);
            Log.d("dianhun  trackEvent " + jsonObject.toString());
            DHLogger.log(eventName, "101", jsonObject.toString());
        } else {
            Log.w("eventName or eventValue is null");
        }
    }

    /**
     * Returns the first of these that exists: external cache, internal cache, the files directory,
     * then the external storage root. If none exists it returns an empty string.
     */
    private String getCacheDirectory(Activity context) {
        if (context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir().toString();
        } else if (context.getCacheDir() != null) {
            return context.getCacheDir().toString();
        } else if (context.getFilesDir() != null) {
            return context.getFilesDir().toString();
        } else {
            return Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().toString() : "";
        }
    }
}
