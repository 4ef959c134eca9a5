/*
 * Runs a periodic login heartbeat and an anti-addiction countdown for one logged-in account.
 * startHeartbeat, called directly or through autoStart, loads cached JSON configs into the static
 * Addiction and HeartbeatItem objects, copies the login info into static fields, and sets the
 * shared loop flag so only one session runs. start then cancels any earlier timer and executor,
 * starts an AddictionSchedule countdown to the configured daily cutoff, and schedules
 * HeartbeatSchedule to send a GET at the configured interval. A "logout" action in a heartbeat
 * reply or the end of the countdown calls stopAddiction, which stops everything and opens
 * AntiAddictActivity.
 */
package com.dh.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DHHeartbeatManager {

    /**
     * Parsed once from the cache; while null, getShutdownNum returns 0 and no countdown starts.
     */
    private static Addiction mAddiction = null;
    /**
     * Parsed once from the cache; while null, start resets loop and returns, and autoStart does
     * nothing.
     */
    private static HeartbeatItem mHeartbeat = null;
    /**
     * Created anew on each start; start and stopHeartbeat null it before shutting it down.
     */
    private static ScheduledExecutorService executor;
    private static CountDownTimer shutdown = null;
    /**
     * The callback is stored here and not read by any method in this class.
     */
    private static IDHSDKCallback mDalvadexCallback = null;

    /**
     * Sent as the third ttl field; getHeartbeatUrl overwrites it when logintype matches one of six
     * known names.
     */
    private static int type = 0;
    /**
     * Login time in seconds (getShutdownNum multiplies it by 1000); 0 means the current time is
     * used.
     */
    private static long logintime = 0;
    private static String logintype = "";

    private static String dev_uuid = "";
    private static String token = "";
    private static String accountid = "";

    /**
     * Guards the check-and-set of loop in startHeartbeat so that two concurrent calls cannot both
     * start a session.
     */
    private static final Object lock = new Object();
    /**
     * Volatile because executor threads and the countdown read it after stopHeartbeat clears it on
     * another thread.
     */
    private static volatile boolean loop = false;

    /**
     * 开始心跳
     */
    public static void startHeartbeat(Context context, String jsonLoginInfo, IDHSDKCallback dalvadexCallback) {
        // Configs load before parsing so that direct calls and autoStart see the same state.
        initConfig(context);

        Log.d("dh heartbeat: start");

        try {
            JSONObject json = new JSONObject(jsonLoginInfo);

            type = json.optInt("logintype");
            logintime = json.optInt("logintime");
            logintype = json.optString("logintype");
            dev_uuid = json.optString("mobileinfo");
            // token and accountid use getString, so a missing key throws and the catch below skips
            // the remaining assignments, which keep their earlier values.
            token = json.getString("token");
            accountid = json.getString("accountid");

            if (TextUtils.isEmpty(dev_uuid)) {
                // Falls back to the device hash when the login info has no mobileinfo value.
                dev_uuid = DHDeviceUtils.getDeviceMD5(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no account id nothing is started and loop is left unchanged.
        if (TextUtils.isEmpty(accountid)) {
            Log.d("dh heartbeat: accountid is null");
            return;
        }

        synchronized (lock) {
            // A session already running makes this call return; stopHeartbeat must clear loop
            // before a new start can succeed.
            if (loop) {
                return;
            }
            loop = true;
        }

        mDalvadexCallback = dalvadexCallback;

        Log.d("dh heartbeat: begin start");

        start(context);
    }

    /**
     * 初始化参数
     */
    private static void initConfig(Context context) {
        //防沉迷配置初始化
        initAddiction(context);
        //心跳超时及心跳接口初始化
        initHeartbeat(context);
    }

    /**
     * Loads only while mAddiction is null, so a call after an empty or unparsable cache can still
     * fill it later.
     */
    private static void initAddiction(Context context) {
        if (mAddiction == null) {
            String antiConfig = CacheManager.getString("dh_client_anti_addiction");
            if (TextUtils.isEmpty(antiConfig)) {
                Log.d("dh heartbeat: addiction is null");
            } else {
                Log.d("dh heartbeat: antiConfig=" + antiConfig);

                Addiction tmp = DHJsonUtils.fromJson(antiConfig, Addiction.class);
                if (tmp == null) {
                    Log.d("dh heartbeat: addiction is null");
                } else {
                    mAddiction = tmp;
                    Log.d("dh heartbeat: addiction=" + tmp.isOpen());
                }
            }
        }
    }

    /**
     * Same load-once rule as initAddiction; the raw config is also sent to DHLogger before
     * parsing.
     */
    private static void initHeartbeat(Context context) {
        if (mHeartbeat == null) {
            String gameConfig = CacheManager.getString("heartbeat");
            if (TextUtils.isEmpty(gameConfig)) {
                Log.d("dh heartbeat: gameConfig is null");
            } else {
                Log.d("dh heartbeat: gameConfig=" + gameConfig);
                DHLogger.d("000000::SDK_CLIENT_LOGIN_HEARTBEAT", "401", DHLogJson.Json().log(gameConfig).toJson());
                HeartbeatItem tmp = DHJsonUtils.fromJson(gameConfig, HeartbeatItem.class);
                if (tmp == null) {
                    Log.d("dh heartbeat is null");
                } else {
                    mHeartbeat = tmp;
                    Log.d("dh heartbeat: init config");

                    try {
                        JSONObject object = new JSONObject(gameConfig);
                        // A config with no autoStart key is forced to true, so only an explicit
                        // false turns off autoStart.
                        if (!object.has("autoStart")) {
                            tmp.setAutoStart(true);
                        }

                        Log.d("dh heartbeat: autoStart=" + tmp.isAutoStart());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 启动心跳及防沉迷倒计时
     */
    private static void start(Context context) {

        // Both early returns reset loop because startHeartbeat already set it to true; otherwise
        // every later start would be refused.
        if (mHeartbeat == null) {
            //没有心跳配置
            Log.d("dh heartbeat is null");
            loop = false;
            return;
        }
        //心跳接口

        String acptapi = getHeartbeatApi(context);
        if (acptapi == null) {
            Log.d("dh heartbeat: acptapi is null");
            loop = false;
            return;
        }
        //停止CountDownTimer
        if (shutdown != null) {
            // The old countdown is cancelled so it cannot fire stopAddiction for the new session.
            shutdown.cancel();
            shutdown = null;
        }
        //停止
        if (executor != null) {
            ScheduledExecutorService es = executor;
            executor = null;

            if (!es.isShutdown()) {
                try {
                    // shutdown lets a running heartbeat finish but schedules no further runs.
                    es.shutdown();
                } catch (Throwable ignored) {
                }
            }
        }

        Log.d("dh heartbeat: STARTED");

        try {
            // For example, with a 21:00 cutoff and a login at 20:30 the result is 1,800,000 ms. A
            // result of 0 (anti-addiction off or a calculation error) skips the countdown. A
            // negative result is still started, and Android's CountDownTimer calls onFinish at
            // once for a non-positive duration.
            long shutdownNum = getShutdownNum(context);
            if (shutdownNum != 0) {
                // CountDownTimer.start returns the timer itself, so the field keeps it for a later
                // cancel. Its callbacks are posted through a Handler on the creating thread, which
                // needs a Looper; a failure is caught below and only skips the countdown.
                shutdown = new AddictionSchedule(shutdownNum, context).start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        executor = Executors.newScheduledThreadPool(2);

        // The first run has delay 0, so one heartbeat is sent at once. After that, each run starts
        // interval minutes after the previous one ends. A non-positive interval makes
        // scheduleWithFixedDelay throw IllegalArgumentException.
        executor.scheduleWithFixedDelay(new HeartbeatSchedule(acptapi, context), 0, mHeartbeat.getInterval(), TimeUnit.MINUTES);
    }

    /**
     * 停止心跳
     */
    public static void stopHeartbeat() {

        // Clearing loop first means a heartbeat or countdown that is already running will see it
        // false and skip stopAddiction.
        loop = false;

        if (shutdown != null) {
            shutdown.cancel();
            shutdown = null;
        }

        if (executor != null) {
            ScheduledExecutorService es = executor;
            executor = null;

            if (!es.isShutdown()) {
                try {
                    es.shutdown();
                } catch (Throwable ignored) {
                }
            }
        }

        Log.d("dh heartbeat: FINISHED");
    }

    /**
     * 结束心跳并弹出防沉迷窗口
     *
     * @param context
     */
    public static void stopAddiction(Context context) {
        // Because stopHeartbeat clears loop, the loop checks in both callers prevent a second
        // trigger from opening the notice again.
        stopHeartbeat();
        DHLogger.d("000000::SDK_CLIENT_LOGIN_HEARTBEAT_LOGOUT", "401", DHLogJson.Json().log("user logout").toJson());
        showAntiAddictDialog(context);
    }

    /**
     * 根据配置自动启动心跳
     */
    public static void autoStart(Context context, String jsonLoginInfo, IDHSDKCallback dalvadexCallback) {
        //初始化
        initConfig(context);

        // Starts only when a heartbeat config exists and its autoStart flag is set.
        if (mHeartbeat != null && mHeartbeat.isAutoStart()) {
            startHeartbeat(context, jsonLoginInfo, dalvadexCallback);
        }
    }

    /**
     * 计算距离防沉迷关闭时间的毫秒数
     *
     * @return 0：不启动倒计时；其它：剩余毫秒数
     */
    private static long getShutdownNum(Context context) {
        //防沉迷没有打开
        if (mAddiction == null || !mAddiction.isOpen()) {
            return 0;
        }

        long left = 0;
        try {
            String codeTimeZone = mAddiction.getTimeZone();
            if (TextUtils.isEmpty(codeTimeZone)) {
                // A config with no time zone falls back to GMT+8.
                codeTimeZone = "GMT+8";
            }

            long current = logintime * 1000;
            // A logintime of 0 gives 0 here, so the current clock is used instead.
            if (current < 1) {
                current = System.currentTimeMillis();
            }

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(codeTimeZone));
            // The cutoff is the same calendar day as the login, in the config time zone. For
            // example, a login at 22:00 with hour 21, minute 0 gives 21:00 and left = -3,600,000.
            calendar.setTimeInMillis(current);
            calendar.set(Calendar.HOUR_OF_DAY, mAddiction.getHour());
            calendar.set(Calendar.MINUTE, mAddiction.getMinute());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long shutdown = calendar.getTimeInMillis();
            left = shutdown - current;

            Log.d("dh heartbeat: shutdown{" + shutdown + "," + current + "," + left + "}");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return left;
    }

    /**
     * 获取心跳接口地址
     */
    private static String getHeartbeatApi(Context context) {
        if (mHeartbeat == null) {
            return null;
        }

        // When the config value "dh_eng" is true, the test API is preferred and the production API
        // is the fallback. If both are empty the result is null, and start aborts.
        boolean debug = DHFramework.getInstance().getConf(context).DATA.getBoolean("dh_eng");
        String api = null;
        if (debug) {
            api = mHeartbeat.getAcpttestapi();
            if (!TextUtils.isEmpty(api)) {
                return api;
            }
        }
        api = mHeartbeat.getAcptapi();
        if (!TextUtils.isEmpty(api)) {
            return api;
        }
        return null;
    }

    /**
     * 获取请求心跳接口的请求地址
     */
    private static String getHeartbeatUrl(String api, Context context) {
        // Login types not listed here keep the numeric type parsed from the login info.
        switch (logintype) {
            case "LoginType_Quick_Tjl":
                type = 2;
                break;
            case "LoginType_Quick_History":
                type = 11;
                break;
            case "LoginType_Quick_Visitor":
                type = 10;
                break;
            case "LoginType_Reg":
                type = 9;
                break;
            case "LoginType_Kd":
                type = 5;
                break;
            case "LoginType_Common":
                type = 1;
                break;
        }
        // The ttl parameter joins seven values with commas in a fixed order: account, app id,
        // type, token, device hash, game part, channel.
        String data = api + "?ttl="
                + accountid + "," //userID
                + CacheManager.getString("dh_appId") + "," //appID
                + type + "," //登录类型
                + token + "," //token
                + DHDeviceUtils.getDeviceMD5(context) + "," //设备md5
                + mHeartbeat.getGamepart() + "," //游戏属性
                + CacheManager.getString("dh_channelId");//渠道号

        Log.d(api);

        return data;
    }

    /**
     * 弹出防沉迷窗口
     */
    private static void showAntiAddictDialog(Context context) {
        Log.d("dh heartbeat: showAntiAddictDialog");
        try {
            // Only an Activity context is used to launch the notice; any other context just logs
            // and shows nothing.
            if (context != null && context instanceof Activity) {
                Intent i = new Intent((Activity) context, AntiAddictActivity.class);
                ((Activity) context).startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an executor thread. Each run rebuilds the URL so that it uses the current static
     * login fields.
     */
    static class HeartbeatSchedule implements Runnable {

        String acptapi;
        Context context;

        public HeartbeatSchedule(String acptapi, Context context) {
            this.acptapi = acptapi;
            this.context = context;
        }

        @Override
        public void run() {

            // Runs still queued after stopHeartbeat exit without any network call.
            if (!loop) {
                return;
            }

            String url = getHeartbeatUrl(acptapi, context);
            HttpURLConnection conn = null;
            // Only IOException and JSONException are caught here. Under scheduleWithFixedDelay,
            // any other exception escaping run cancels all later runs.
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Connect and read use the same timeout.
                conn.setConnectTimeout(1000 * 6);
                conn.setReadTimeout(1000 * 6);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                int code = conn.getResponseCode();
                // A non-200 status is logged and ignored, and the schedule keeps running.
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.d("dh heartbeat: send failure, code=" + code);
                    return;
                }

                Log.d("dh heartbeat: send success");

                InputStream is = conn.getInputStream();
                if (is != null) {
                    byte[] buffer = new byte[256];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int len;
                    // Reads the whole body into memory until read returns -1, then decodes it as
                    // UTF-8.
                    while ((len = is.read(buffer)) > 0) {
                        bos.write(buffer, 0, len);
                    }
                    String str = bos.toString("UTF-8");
                    if (!TextUtils.isEmpty(str)) {
                        Log.d(str);
                        try {
                            // Expects a reply shaped like {"data":{"action":"logout"}}. A reply
                            // without data throws JSONException, which is caught, so that reply is
                            // ignored.
                            JSONObject data = new JSONObject(str).getJSONObject("data");
                            if (data.has("action")) {
                                String res = data.getString("action");
                                if ("logout".equals(res)) {
                                    // loop is checked again because the countdown or a caller may
                                    // have stopped the session during the request.
                                    if (loop) {
                                        stopAddiction(context);
                                        Log.d("dh heartbeat: shutdown by heartbeat");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("dh heartbeat: failure; error=" + e);
            } finally {
                // The connection is released on every path, including the early return for a
                // non-200 status.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Cutoff config: open enables it, and hour and minute give the daily cutoff in timeZone.
     */
    static class Addiction {

        boolean open;
        int hour;
        int minute;
        String timeZone;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }
    }

    /**
     * interval is in minutes, acptapi and acpttestapi are the production and test endpoints, and
     * gamepart is sent as the sixth ttl value.
     */
    static class HeartbeatItem {

        int interval;
        String acptapi;
        String acpttestapi;
        String gamepart;
        boolean autoStart = true;

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public String getAcptapi() {
            return acptapi;
        }

        public void setAcptapi(String acptapi) {
            this.acptapi = acptapi;
        }

        public String getAcpttestapi() {
            return acpttestapi;
        }

        public void setAcpttestapi(String acpttestapi) {
            this.acpttestapi = acpttestapi;
        }

        public String getGamepart() {
            return gamepart;
        }

        public void setGamepart(String gamepart) {
            this.gamepart = gamepart;
        }

        public boolean isAutoStart() {
            return this.autoStart;
        }

        public void setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
        }
    }

    /**
     * A countdown to the cutoff; each tick only logs the seconds left.
     */
    static class AddictionSchedule extends CountDownTimer {

        Context context;

        AddictionSchedule(long millisInFuture) {
            // Ticks every 30 seconds.
            super(millisInFuture, 30 * 1000);
        }

        public AddictionSchedule(long millisInFuture, Context context) {
            this(millisInFuture);
            this.context = context;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("dh heartbeat: left with " + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Skips stopAddiction when a heartbeat reply or stopHeartbeat has already ended the
            // session.
            if (loop) {
                stopAddiction(context);
                Log.d("dh heartbeat: shutdown by addiction");
            }
        }
    }
}
