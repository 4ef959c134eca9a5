/*
 * Queues a route-trace run for one host and, when run, passes its parameters to the Tools
 * singleton. enqueue accepts a host only when the cached "mtrTrack" value is non-empty and the
 * host has not been traced since the current platform launch; it tracks this with a per-host
 * timestamp in SharedPreferences. doTask fills an empty appid from the manifest meta-data
 * "dh_appId", then picks the Tools.init overload depending on whether an Activity was supplied.
 */
package com.dh.traceping.tools.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.traceping.Tools;

public class MTRTask extends BaseTask{
    private Activity mActivity = null;
    private Context mContext = null;
    private String appid = "";
    private String areaid = "";
    private String uid = "";
    private String host;
    private int trace_time = 35;
    private static final String ConfigName="dh_mtrtask";
    public MTRTask(Activity mActivity, String appid, String areaid, String uid, String host, int trace_time) {
        this.mActivity = mActivity;
        this.mContext = mActivity;
        this.appid = appid;
        this.areaid = areaid;
        this.uid = uid;
        this.host = host;
        this.trace_time = trace_time;
        // Duration in milliseconds is the trace time plus a 15 s margin: 35 gives 50000.
        duration=(trace_time+15)*1000;
    }

    public MTRTask(Context context, String host, int trace_time) {
        this.mContext = context;
        this.host = host;
        this.trace_time = trace_time;
        duration=(trace_time+15)*1000;
        // Only this Context constructor sets LOW; the Activity constructors keep whatever priority
        // BaseTask gives.
        this.setPriority(TaskPriority.LOW);
    }

    public MTRTask(Activity mActivity, String host, int trace_time) {
        this(mActivity, "", "", "", host, trace_time);
    }

    public MTRTask(Activity mActivity, String host) {
        this(mActivity, "", "", "", host, 35);
    }

    @Override
    public void doTask() {
        Log.d("appid:" + getMateValue(mContext, "dh_appId"));
        Log.d("areaid:" + areaid);
        Log.d("uid:" + uid);
        Log.d("host:" + host);
        Log.d("trace_time:" + trace_time);
        if (TextUtils.isEmpty(appid)){
            appid=getMateValue(mContext, "dh_appId");
        }
        Tools dhTools = Tools.getSingleton();
        // The Activity overload of init receives no trace_time, so only the Context path forwards
        // it.
        if (mActivity == null) {
            dhTools.init(mContext, appid, areaid, uid, host,trace_time);
        } else {
            dhTools.init(mActivity, appid, areaid, uid, host);
        }
    }

    /**
     * Returns the meta-data value as text; a key that is absent comes back as "null" through
     * String.valueOf, while a null context or a missing meta-data bundle gives "".
     */
    public String getMateValue(Context context, String key) {
        String parentActivityName = "";
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = null;
            try {
                info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    return String.valueOf(info.metaData.get(key));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return parentActivityName;
    }

    /**
     * host 在本次启动已检测过则不再检测
     */
    @Override
    public void enqueue() {
        if (mContext==null){
            Log.e("MTRTask context is null");
            return;
        }
        // The timestamp is written only after a successful queue, and since it is at or after the
        // launch time, the same host is refused for the rest of this launch.
        if (canEnqueue(host)){
            super.enqueue();
            setLong(host,System.currentTimeMillis());
        }
    }

    private boolean canEnqueue(String host) {
        try {
            // If CacheManager throws, the code treats it the same as an unset value and refuses
            // the host.
            String mtrTrack=CacheManager.getString("mtrTrack");
            if (TextUtils.isEmpty(mtrTrack)){
                Log.i("未配置mtrTrack,默认不检测");
                return false;
            }
        } catch (Exception e) {
            Log.i("未配置mtrTrack,默认不检测");
            return false;
        }
        // An unseen host reads 0, which passes the check unless the launch time is 0 or less.
        long last=getLong(host,0L);
        long launchTime= DHPlatform.getInstance().getLaunchTime();
        if (last>=launchTime){
            android.util.Log.e("DHUnion",host+"在本次启动已检测mtr,跳过");
            return false;
        }
        return true;
    }

    private SharedPreferences getSharedPreferences(){
        return mContext.getSharedPreferences(ConfigName,Context.MODE_MULTI_PROCESS);
    }

    private boolean setLong(String key,long value){
        // commit writes synchronously and returns whether it succeeded; enqueue ignores the
        // result.
        return getSharedPreferences().edit().putLong(key, value).commit();
    }

    private long getLong(String key,long defaultValue){
        return getSharedPreferences().getLong(key, defaultValue);
    }
}
