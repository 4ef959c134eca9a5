/*
 * Sends the INIT, CREATE, CREATE_ROLE and PAY events as signed JSON posts to a log-monitor host.
 * EventNotify.of builds one shared instance from the framework configuration, and on() hands each
 * event to every Report through ExecutorManager.post. LTReport is the only Report. It first waits
 * for the OAID plugin and reads the OAID from the cache, holding a fair lock so that concurrent
 * events queue behind that wait. onReport then builds the payload for the event type and posts it,
 * retrying once when the answer is not 200.
 */
package com.dh.platform.channel.dianhunv2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ExecutorManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHSecurityUtils;
import com.dh.framework.utils.DHUnionUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformPayInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public final class EventNotify {
    /**
     * Created lazily by of(); volatile so that the double-checked lock in of() publishes a fully
     * built instance.
     */
    static volatile EventNotify INSTANCE;
    /**
     * Stays null unless the configuration's "leiting_upload" flag is true, and while it is null
     * on() drops every event.
     */
    Report[] mReports;

    public EventNotify(Bundle data, Context context) {
        if (data.getBoolean("leiting_upload")) {
            Log.d("LTReport");
            mReports = new Report[]{
                    new LTReport(data, context)
            };
        }
    }

    /**
     * Each report gets its own posted task, so the caller never waits for LTReport's OAID wait or
     * HTTP posts; event and data are captured by reference.
     */
    public void on(String event, Object data) {
        if (mReports != null) {
            Log.d("LTReport onEvent:" + event);
            for (final Report report : mReports) {
                ExecutorManager.post(new Runnable() {
                    @Override
                    public void run() {
                        report.onEvent(event, data);
                    }
                });
            }
        }

    }

    /**
     * Only the first call's context is used to read the configuration; later calls return the same
     * instance whatever context they pass.
     */
    public static EventNotify of(Context context) {
        if (INSTANCE == null) {
            synchronized (EventNotify.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EventNotify(DHFramework.getInstance().getConf(context).DATA, context);
                }
            }
        }
        return INSTANCE;
    }

    public interface Report {
        void onEvent(String event, Object data);
    }

    /**
     * Sends to one host chosen by the dh_eng flag; once oaid is non-null, later events skip the
     * lock entirely.
     */
    private static class LTReport implements Report {
        /**
         * Mixed into the MD5 sign in onReport but never placed in the payload.
         */
        final String key = "YOUR_SIGN_KEY";
        final String host;
        final String androidId;
        volatile String oaid;
        volatile String media;
        volatile String chan;
        /**
         * Fair lock: events that arrive while the OAID wait runs get the lock in the order they
         * asked for it.
         */
        ReentrantLock lock = new ReentrantLock(true);
        /**
         * True until the first INIT event, so INIT is reported at most once per LTReport.
         */
        boolean wait;

        public LTReport(Bundle data, Context context) {
            host = data.getBoolean("dh_eng") ? "https://testlogmonitor.report.example" : "https://logmonitor.report.example";
            wait = true;
            chan = "610001";
            try {
                // The union implementation is looked up by name and its getChannel(Context) is
                // called by reflection; if it is absent, throws or returns empty, media stays null
                // and onReport sends chan in its place.
                Object obj = DHUnionUtils.getPlatformUnionImpl("advToutiao");
                if (obj != null) {
                    String media = (String) obj.getClass().getMethod("getChannel", Context.class).invoke(obj, context);
                    if (!TextUtils.isEmpty(media)) {
                        this.media = media;
                        Log.d("LTReport Media:" + this.media);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            androidId = DHDeviceUtils.getAndroidId(context);
        }

        @Override
        public void onEvent(String event, Object data) {
            if ("INIT".equals(event)) {
                if (wait) {
                    wait = false;
                } else {
                    return;
                }
            }
            // Fast path: once the OAID has been read, events report without taking the lock, and a
            // failed report is only logged.
            if (oaid != null) {
                try {
                    onReport(event, data, true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return;
            }
            lock.lock();
            try {
                Log.d("LTReport start");
                // Checked again under the lock because a thread that waited for it may find the
                // OAID already set by the thread before it.
                if (oaid == null) {
                    Field initFinish = null;
                    try {
                        // initFinish stays null when the plugin class or field is missing, and the
                        // loop then reads the cache at once.
                        initFinish = Class.forName("com.dh.platform.channel.oaid.DHPlatform2oaid").getField("initFinish");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Counts retries: while i runs from 0 to 5 the loop continues six times, and
                    // the seventh sleep falls through to the cache read, so the wait is at most
                    // seven sleeps, about 21 seconds.
                    int i = 0;
                    // poll the OAID plugin every three seconds until it is done, then read the cached OAID
                    while (oaid == null) {
                        Log.d("LTReport loop");
                        checkFinish:
                        if (initFinish != null) {
                            try {
                                Object finish = initFinish.get(null);
                                // A null flag is treated like a finished one: stop waiting and
                                // read the cache.
                                if (finish == null) {
                                    break checkFinish;
                                } else if ((Boolean) finish) {
                                    Log.d("LTReport OAID ok");
                                    break checkFinish;
                                }
                                try {
                                    Log.d("LTReport OAID sleep");
                                    Thread.sleep(3000);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                                if (i < 6) {
                                    Log.d("LTReport OAID continue");
                                    i++;
                                    continue;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                        // The cache may still hold no OAID; the break then leaves oaid null,
                        // onReport sends the no_oaid_plug marker, and the next event takes the
                        // lock and waits again.
                        oaid = CacheManager.getString("dev_oaid");
                        break;
                    }
                    Log.d("LTReport OAID:" + oaid);
                }
                onReport(event, data, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        public void onReport(String event, Object data, boolean retry) throws Exception {
            String url;
            JSONObject json = new JSONObject();
            JSONObject extend = new JSONObject();
            json.put("channel", chan);
            json.put("gameType", 1);
            json.put("gameCode", "YOUR_GAME_CODE");
            // Android's org.json removes a key whose value is put as null, so ip and mac are not
            // sent; the same holds for moneyLeft below.
            json.put("ip", null);
            json.put("mac", null);
            json.put("imei", TextUtils.isEmpty(oaid) ? "no_oaid_plug" : oaid);
            json.put("osVer", Build.VERSION.RELEASE);
            json.put("clientVer", Build.VERSION.RELEASE);
            json.put("terminInfo", Build.MODEL);
            extend.put("encode", "1");
            extend.put("oaid", !TextUtils.isEmpty(oaid) ? oaid : "no_oaid_plug");
            extend.put("androidId", androidId);
            // The account id is read from the stored login result for every event, INIT included.
            DHPlatformLoginResult result = DHPlatform.getInstance().getSDKCfg().getLoginResult();
            String matchid = result.accountid;
            String date = DHDeviceUtils.getCurrentDate();
            // Example: accountid "42" gives accountName "11000142".
            String accountName = "110001" + matchid;
            // The sign is the MD5 of a prefix, the key and the date string; INIT uses the fixed
            // game code as the prefix and every other event uses accountName.
            json.put("sign", DHSecurityUtils.getMd5(("INIT".equals(event) ? "YOUR_GAME_CODE" : accountName) + key + date));
            json.put("media", TextUtils.isEmpty(media) ? chan : media);
            json.put("extend", extend.toString());
            json.put("accountId", matchid);
            json.put("createDate", date);
            json.put("accountName", accountName);
            // Only these four events are sent; any other event name returns here after the common
            // fields were built, and nothing is posted.
            switch (event) {
                case "PAY":
                    url = "/api/mg_log!addMgChargeLog.action";
                    json.put("type", 1);
                    json.put("moneyType", 1);
                    json.put("moneyLeft", null);
                    // PAY data must be an Object[] with the pay info at index 0 and the game user
                    // info at index 1; any other shape throws, and onEvent only logs the
                    // exception.
                    Object[] objs = (Object[]) data;
                    DHPlatformPayInfo payinfo = (DHPlatformPayInfo) objs[0];
                    DHPlatformGameUserInfo info = (DHPlatformGameUserInfo) objs[1];
                    json.put("orderId", payinfo.getDhorder());
                    json.put("price", payinfo.getPrice());
                    json.put("productId", payinfo.getProId());
                    json.put("roleId", info.getRoleId());
                    json.put("roleName", info.getRoleName());
                    json.put("roleLevel", info.getRoleLevel());
                    json.put("serverId", info.getAreaId());
                    json.put("serverName", info.getAreaName());
                    break;
                case "INIT":
                    url = "/api/mg_log!addMgActivateLog.action";
                    break;
                case "CREATE":
                    url = "/api/mg_log!addMgRegisterLog.action";
                    break;
                case "CREATE_ROLE":
                    url = "/api/mg_log!addMgCreateRoleLog.action";
                    // CREATE_ROLE data must be a DHPlatformGameUserInfo; INIT and CREATE send only
                    // the common fields.
                    DHPlatformGameUserInfo roleInfo = (DHPlatformGameUserInfo) data;
                    json.put("roleId", roleInfo.getRoleId());
                    json.put("roleName", roleInfo.getRoleName());
                    json.put("serverId", roleInfo.getAreaId());
                    json.put("serverName", roleInfo.getAreaName());
                    break;
                default:
                    return;
            }
            Log.d(url);
            final String msg = json.toString();
            Log.d(msg);
            HttpURLConnection conn = (HttpURLConnection) new URL(host + url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(3000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            Log.d("LTReport connect");
            try {
                conn.connect();
                // The whole JSON is URL-encoded and sent as the single form field params.
                conn.getOutputStream().write(("params=" + Uri.encode(msg)).getBytes("UTF-8"));
                int i = conn.getResponseCode();
                Log.d("LTReport report code " + i);
                if (i == 200) {
                    // The response body is read in 64-byte chunks only so that it can be logged.
                    byte[] buffer = new byte[64];
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    while ((i = is.read(buffer)) != -1) {
                        os.write(buffer, 0, i);
                    }
                    Log.d("LTReport report success " + os.toString());
                    return;
                }
            } finally {
                conn.disconnect();
            }
            // Reached for any status other than 200; an exception from the connection skips this
            // point and reaches onEvent's catch without a retry.
            Log.d("LTReport fail " + event);
            // retry is true only on the first call, so a failing event is posted at most twice.
            if (retry) {
                Log.d("LTReport report retry");
                onReport(event, data, false);
            }
        }

    }
}
