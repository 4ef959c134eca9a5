/*
 * Runs one network diagnosis against a host and logs a report. init stores the caller's
 * parameters, creates a ReportBean, registers on the event bus and calls doTrace, which may first
 * show a confirmation dialog. doTrace then calls startTrace on a background thread, which fires
 * parallel HTTP checks and starts the traceroute task. Bus events drive the rest: each
 * HttpCheckChangeEvent is counted, and TraceFinishedEvent either starts the pinger and schedules
 * upload and teardown, or uploads and tears down at once. isRunning, guarded by the Tools.class
 * lock in init, keeps a second run from starting until onDestroy, a cancel or a failure clears it.
 */
package com.dh.traceping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.traceping.detection.HttpCheck;
import com.dh.traceping.detection.IDataPoolHandleImpl;
import com.dh.traceping.detection.NetWorkUtils;
import com.dh.traceping.eventbus.BusProvider;
import com.dh.traceping.eventbus.HttpCheckChangeEvent;
import com.dh.traceping.eventbus.MtrFinishedEvent;
import com.dh.traceping.eventbus.TraceFinishedEvent;
import com.dh.traceping.main.Hop;
import com.dh.traceping.main.Hops;
import com.dh.traceping.main.PingAsyncTask;
import com.dh.traceping.main.ProcessKiller;
import com.dh.traceping.main.TraceAsyncTask;
import com.dh.traceping.main.TracerConfig;
import com.dh.traceping.tools.bean.ReportBean;
import com.squareup.otto.Subscribe;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.SortedSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tools {

    /**
     * Used three ways: how many HTTP checks netWorkCheck fires, how many completions
     * onHttpCheckChange waits for, and the probe count passed to the trace config.
     */
    private static final int checkNumber = 3;

    /**
     * Static, so stopAll and later runs see the pinger started by an earlier run.
     */
    private static PingAsyncTask pingerTask;

    private static TraceAsyncTask tracerTask;

    private static volatile Tools singleton = null;

    public InetAddress targetIp;
    public String host = "", fqdn = "";

    /**
     * Counts HttpCheckChangeEvent deliveries, and is compared against checkNumber.
     */
    private static int finishNumber= 0;

    private String appid;
    private String areaid;
    private String uid;
    private InetAddress ownIp;
    /**
     * trace_timeout and hoplimit only reach the trace config, while packetsize is passed to both
     * the trace and the pinger.
     */
    private int trace_timeout = 5, hoplimit = 30, packetsize = 56;

    private boolean useCanonical = true;

    private float interval = 1.0f;

    private String dontFragment = "";
    private String tos = "";
    private boolean enable_geoip = true, userPaused = false;

    private static ExecutorService executor = Executors.newCachedThreadPool();

    private ReportBean bean;


    private Activity mActivity = null;
    private Context mContext = null;

    /**
     * Seconds to wait after a successful trace before uploading. The five-argument init passes
     * whatever this field holds, which starts at 15.
     */
    private int trace_time = 15;

    /**
     * While true, init routes new requests to addTask instead of starting another run.
     */
    private boolean isRunning = false;

    public static ExecutorService getExecutor() {
        return executor;
    }


    private Tools() {
    }

    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static Tools getSingleton() {
        if (singleton == null) {
            synchronized (Tools.class) {
                if (singleton == null) {
                    singleton = new Tools();
                }
            }
        }
        return singleton;
    }

    public void init(final Activity activity, String appid, String areaid, String uid, String host) {
        mActivity = activity;
        init(activity.getBaseContext(), appid, areaid, uid, host, trace_time);
    }

    public void init(final Activity activity, String appid, String areaid, String uid, String host, int trace_time) {
        mActivity = activity;
        init(activity.getBaseContext(), appid, areaid, uid, host, trace_time);
    }

    /**
     * This overload does not touch mActivity, so when it is called directly with no Activity ever
     * set, doTrace takes the no-dialog path.
     */
    public void init(final Context mContext, String appid, String areaid, String uid, String host, int trace_time) {
        synchronized (Tools.class) {
            if (isRunning) {
                // addTask only logs the host, so a request made during a run is dropped.
                addTask(mContext, appid, areaid, uid, host, trace_time);
                return;
            }
            isRunning = true;

            this.mContext = mContext;
            // Can be null when no non-loopback address exists; startTrace then throws on ownIp and
            // its catch-all logs it and clears isRunning.
            this.ownIp = getLocalIpAddress();
            this.appid = appid;
            this.areaid = areaid;
            this.uid = uid;
            this.host = host;
            this.trace_time = trace_time;

            bean = new ReportBean();
            bean.setUrl(host);
            bean.setNetInfo(NetWorkUtils.isVPN(mContext), NetWorkUtils.isWifiProxy(mContext));
            // Registering before doTrace ensures the trace and HTTP-check events posted later
            // reach traceFinished and onHttpCheckChange.
            BusProvider.getInstance().register(this);
            doTrace();
        }
    }

    public synchronized void addTask(Context mContext, String appid, String areaid, String uid, String host, int trace_time) {
        Log.d("addTask : " + host);
    }

    private synchronized void doTrace() {
        // Every branch ends in startTrace off the UI thread, because it resolves the host and does
        // network work. Only the DHAPPUtils.isChina branch asks the user first.
        if (mActivity == null && mContext != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startTrace();
                }
            }).start();
        } else if (DHAPPUtils.isChina(mActivity)) {
            // The dialog is built on the UI thread because doTrace may be reached from init on any
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    builder.setMessage("\t\t\t为了提高、优化游戏网络设置和游戏体验，我们将会采集您的个人信息" +
                            "（包括：IP、设备名称、操作系统、系统版本、网络类型、信号强度）。您在点同意后，将开始采集。" +
                            "我们保证将保护好您的个人信息，不会使用于其他途径，" +
                            "请放心使用。");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    startTrace();
                                }
                            }).start();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Cancelling only clears isRunning, without onDestroy, so this
                            // instance stays registered on the bus.
                            isRunning = false;
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startTrace();
                }
            }).start();
        }
    }

    public void setTraceTime(int time) {
        this.trace_time = time;
    }

    /**
     * MtrFinishedEvent is posted before unregister, and isRunning is cleared last, so a new init
     * cannot start until the teardown is done.
     */
    public void onDestroy() {
        Log.d("onDestroy");
        stopAll();
        clearAll();
        BusProvider.getInstance().post(new MtrFinishedEvent());
        BusProvider.getInstance().unregister(this);
        isRunning = false;
    }

    /**
     * Each hop becomes one line: its text, a dash separator and its total stats. Hop text shorter
     * than 17 characters gets two dashes, which the first replaceAll collapses to one. All spaces
     * are then removed from the whole result.
     */
    public String getMTRMessage() {
        StringBuilder sb = new StringBuilder("");
        for (Hop hop : Hops.getHops()) {
            sb.append(hop.toString());
            if (hop.toString().length() < 17) {
                sb.append("-");
            }
            sb.append("-");
            sb.append(hop.getTotalStats());
            sb.append("\n");
        }
        return sb.toString().replaceAll("--", "-").replaceAll(" ", "");
    }

    /**
     * The trace task reference is only dropped, not stopped. The pinger is stopped and its
     * processes killed only when it exists and is not already stopped.
     */
    public void stopAll() {
        if (tracerTask != null) {
            tracerTask = null;
        }
        if (pingerTask != null && !pingerTask.isStopped()) {
            pingerTask.stop();
            pingerTask = null;
            ProcessKiller.killall();
        }
    }

    /**
     * The HTTP checks run on their own threads and do not block the trace. An unresolvable host,
     * or any other exception, clears isRunning so a later init can start a new run.
     */
    private void startTrace() {
        try {
            netWorkCheck();

            tracerTask = new TraceAsyncTask();
            try {
                targetIp = InetAddress.getByName(host);
                Log.d("" + targetIp.getHostAddress());
            } catch (UnknownHostException e) {
                e.printStackTrace();
                isRunning = false;
                return;
            }
            Log.d("" + ownIp.getHostAddress());
            TracerConfig config = new TracerConfig(targetIp, ownIp, 0.0f, checkNumber, trace_timeout, hoplimit, packetsize, false, "", "");
            // On Honeycomb and later, executeOnExecutor lets this task run in parallel with other
            // AsyncTasks, such as the pinger, instead of queuing on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                tracerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, config);
            } else {
                tracerTask.execute(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRunning = false;
        }
    }

    /**
     * Relies on targetIp and ownIp set by startTrace, so it is only called after a successful
     * trace.
     */
    private void startPinger() {
        Log.d("startPinger");
        pingerTask = new PingAsyncTask();
        pingerTask.setPaused(userPaused);
        TracerConfig config = new TracerConfig(targetIp, ownIp, interval, 0, 0, 0, packetsize, useCanonical, tos, dontFragment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pingerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, config);
        } else {
            pingerTask.execute(config);
        }
    }

    /**
     * Resets every hop's statistics to starting values and then empties the shared hop set, so the
     * next run starts with no hops.
     */
    public void clearAll() {

        SortedSet<Hop> hops = Hops.getHops();
        for (Hop h : hops) {
            h.setAvgTime(0.0d);
            h.setCurrentTime(0.0d);
            h.setLossPct(100.0d);
            h.setMaxTime(0.0d);
            h.setStdev(0.0d);
            h.setMinTime(200000d);
            h.setRecvCount(0);
            h.setSentCount(0);
            h.setAvgJitter(0.0d);
            h.setJitter(0.0d);
            h.setVariance(0);
            h.setMaxJitter(0.0d);
            h.setOldCurrent(0.0d);
        }
        for (Hop hop : hops) {
        }

        hops.clear();
    }

    /**
     * Returns the first non-loopback address in enumeration order, which may be IPv6 or
     * link-local. Returns null when no such address exists or the interfaces can't be listed.
     */
    public InetAddress getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()) {
                        Log.i("local address: " + ip.getHostAddress());
                        return ip;
                    }
                }
            }
        } catch (SocketException e) {
            new DHException(e).log();
        }
        return null;
    }


    @Subscribe
    public void traceFinished(final TraceFinishedEvent event) {
        Log.e("TraceFinishedEvent: " + event.getError() + " , isSuccessful: " + event.isSuccessful());
        if (event.isSuccessful()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (Thread.currentThread()) {
                        try {
                            // The thread holds its own monitor and waits on it. With no notify in
                            // this code, this acts as a timed sleep, and an interrupt skips both
                            // the upload and the teardown.
                            Thread.currentThread().wait(trace_time * 1000);
                            doUpload(mContext);
                            onDestroy();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            startPinger();
        } else {
            upLog();
            onDestroy();
        }
    }

    public void netWorkCheck() {
        final String url = host + "/favicon.ico";
         /* 避免一直累加 +需要清空mRequestId */
        IDataPoolHandleImpl.getInstance().initDataPool();
        for (int time = checkNumber; time > 0; time--) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new HttpCheck().check("https://" + url);
                }
            }).start();
        }
    }


    @Subscribe
    public void onHttpCheckChange(HttpCheckChangeEvent event) {
        Log.d("onHttpCheckChange");
        finishNumber++;
        /* 网络检测 */
        if (finishNumber >= checkNumber) {
            upHttpLog();
        }

    }

    public void upHttpLog() {
        bean.setHttpCheckMsg();
    }

    /**
     * Stores the MTR text in the bean, then logs the whole report as JSON under a fixed tag and
     * code.
     */
    public void upLog() {
        bean.setMtrMsg(getMTRMessage());
        DHLogger.d("000000::SDK_CLIENT_MTR", "401", DHLogJson.Json().log(getReportInfo()).toJson());
    }

    private void doUpload(Context ctx) {
        upLog();
    }

    public String getReportInfo() {
        return bean.getReportInfo();
    }

}
