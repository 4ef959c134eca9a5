/*
 * Sends voice SDK log lines to the voice log URL. reportTxLog and reportFjLog fill fixed slots of
 * the caller's array in place with a type tag, the app id, the stub plugin version, the app
 * version code and the cached channel ID, join all entries with commas and append the result to
 * the URL in a GET request whose response is only logged. The two report methods differ only in
 * the tag, "tx" or "fj". The caller keeps slot 2 and any slots from 6 on, and must pass at least
 * six entries.
 */
package com.dh.voice.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dh.voice.StubVoicePlugin;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用于腾讯云游语音的log上报
 *
 */
public class VoiceLogReporter {
    /**
     * One static formatter with a zero-padded year/month/day/hour:minute:second pattern and
     * English locale.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd/HH:mm:ss", Locale.ENGLISH);

    public static String formatTime(long timeMillis) {
        return dateFormat.format(new Date(timeMillis));
    }

    /**
     * 获取版本号
     *
     * @param context 上下文
     * @return version code
     */
    public static int getVersionCode(Context context) {
        // Returns 0 when the package is not found, after logging the exception.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            new DHException(e).log();
            return 0;
        }
    }

    /**
     * 记录TxSDK的日志
     *
     * @param context 上下文
     * @param list    数据参数
     */
    public static void reportTxLog(Context context, String[] list) {
        // Slots 0, 1, 3, 4 and 5 are overwritten in place; slot 2 is kept. For example,
        // ["","","x","","",""] with appId 100, version code 5 and no saved channel becomes
        // "tx,100,x,0.2,5,0".
        int appId = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        list[0] = "tx";
        list[1] = appId + "";
        list[3] = StubVoicePlugin.getInstance().pluginVersion() + "";
        list[4] = getVersionCode(context) + "";
        // Read from shared preferences; it falls back to 0 when no "channelID" was saved.
        list[5] = DHSPUtils.getInstance(context).getInt("channelID", 0) + "";
        String paramsData = joinParams(list);
        // The joined values are appended directly after the base URL without encoding, so a comma
        // inside an entry adds an extra field.
        String url = DHUrl.voiceLogUrl(context) + paramsData;
        DHHttpUtils.get(context, url, null, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.v(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failures go only to the base handler; nothing is retried.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 记录FjSDK的日志
     *
     * @param context 上下文
     * @param list    数据参数
     */
    public static void reportFjLog(Context context, String[] list) {
        // Same steps as reportTxLog, with the tag "fj".
        int appId = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        list[0] = "fj";
        list[1] = appId + "";
        list[3] = StubVoicePlugin.getInstance().pluginVersion() + "";
        list[4] = getVersionCode(context) + "";
        list[5] = DHSPUtils.getInstance(context).getInt("channelID", 0) + "";
        String paramsData = joinParams(list);
        String url = DHUrl.voiceLogUrl(context) + paramsData;
        DHHttpUtils.get(context, url, null, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                com.dh.logsdk.log.Log.v(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private static String joinParams(String[] list) {
        int len = list.length;
        // An empty array gives ""; ["a","b"] gives "a,b", and a null entry appears as "null".
        if (len == 0) return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            buffer.append(list[i]);
            if (i != len - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }
}
