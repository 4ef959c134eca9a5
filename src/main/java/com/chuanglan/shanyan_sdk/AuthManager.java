/*
 * Acts as a process-wide singleton that takes the SDK's public calls (initialize, phone-info
 * fetch, authentication, login). Each call records its start times and adds the caller's listener
 * to a list kept for that operation. Authentication and login also submit a background run of
 * BackgroundWorker.start. Results come back through the notify*Callback methods, which post a task
 * that calls each queued listener, reports one event per listener to EventReporter, and then
 * empties that list. The stored Context is set only by a successful initialize and is read by many
 * later methods, so initialize has to come first. Cache state lives in PreferenceStore keys shared
 * by checkScripCache, clearScripCache, clearInitCache and getPreInitStatus.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 闪验认证服务类
 */
public class AuthManager {
   /**
    * Listeners waiting for the init result, drained and cleared by notifyInitCallback.
    * Copy-on-write lists let callers add entries while a notify task loops, because each loop
    * walks a snapshot.
    */
   private volatile CopyOnWriteArrayList<InitListener> initListeners = new CopyOnWriteArrayList<>();
    /**
     * Set only inside initialize, once SdkHelper.canStart(1, ...) passes. Until then it is null,
     * and that null is what startAuthentication, getPhoneInfo, loginAuth, the cache methods and
     * unregisterLifecycleCallbacks pass on.
     */
    private Context context;

    /**
     * Listeners added by getPhoneInfo and drained by notifyPhoneInfoCallback.
     */
    private volatile CopyOnWriteArrayList<GetPhoneInfoListener> phoneInfoListeners = new CopyOnWriteArrayList<>();

    /**
     * Listeners added by loginAuth and drained by notifyLoginTokenCallback.
     */
    private volatile CopyOnWriteArrayList<LoginAuthListener> loginListeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners added by startAuthentication and drained by notifyAuthTokenCallback.
     */
    private volatile CopyOnWriteArrayList<AuthenticationExecuteListener> authListeners = new CopyOnWriteArrayList<>();

    /**
     * volatile so that, under double-checked locking in getInstance, another thread cannot see a
     * partly built instance.
     */
    private static volatile AuthManager instance;

    /**
     * Created lazily by executeTask and built again if it has been shut down. Nothing in this
     * class shuts it down.
     */
    private ExecutorService executor;

    private AuthManager() {
    }

    /**
     * Queues one BackgroundWorker.start(context) run. It is called by startAuthentication and
     * loginAuth only after they have queued their listener and recorded their start times.
     */
    private void executeTask(Context context) {
        // The LinkedBlockingDeque is unbounded, so it never rejects a task, and ThreadPoolExecutor
        // adds threads past the 8 core ones only on rejection. The Integer.MAX_VALUE maximum
        // therefore never takes effect. Core threads do not time out by default, so the 120-second
        // keep-alive has no effect either.
        if (executor == null || executor.isShutdown()) {
            //创建一个固定大小的线程池
            executor = new ThreadPoolExecutor(8, Integer.MAX_VALUE,
                    120L, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>());
        }
        // The task captures the context argument passed in, not whatever the field holds later.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundWorker.getInstance().start(context);
            }
        });
    }

    /**
     * 获取闪验服务
     *
     * @return
     */
    public static AuthManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        // Resets the init keys (cl_jm_b2, cl_jm_f2) and the pre-fetch keys (cl_jm_f4, cl_jm_d8).
        // Afterwards checkScripCache and getPreInitStatus return false.
        try {
            clearInitCache();
            clearScripCache();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ExceptionShanYanLogger", "clearInitCache Exception=",e);
        }

    }

    /**
     * Delivers a phone-info result to each listener queued by getPhoneInfo, inside the task handed
     * to SdkHelper.post. Each listener gets one getPhoneInfoStatus call followed by one
     * EventReporter report, with netState in the report's sixth slot.
     */
    public void notifyPhoneInfoCallback(final int code, final int getOperatorStatus, final String result, final String md, final String oauthData, final int netState, final int simState, final int networkType, final long networkProcessStartTime, final long networkProcessEndTime, long processTime) {
        SdkHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isAdd = false;
                    for (GetPhoneInfoListener listener : phoneInfoListeners) {
                        Logger.log("ProcessShanYanLogger",
                                "getPhoneInfoCallBack code", code, "processName", netState, "isAdd", isAdd);
                        listener.getPhoneInfoStatus(code, result);
                        // isAdd turns true right after the first listener runs whenever the list
                        // holds more than one entry, so it is already true for that first report.
                        // With two listeners both reports carry true; with one listener the single
                        // report carries false.
                        if (phoneInfoListeners.size() > 1) {
                            isAdd = true;
                        }
                        EventReporter.getInstance().report(code, getOperatorStatus, result, md, oauthData, netState, simState, networkType, networkProcessStartTime, networkProcessEndTime, processTime, isAdd, 1);
                    }
                    // Clearing happens only after the loop. If a listener throws, the loop ends,
                    // clear is skipped, and the queued listeners stay for the next notify.
                    phoneInfoListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ExceptionShanYanLogger",
                            "getPhoneInfoCallBack Exception", e);
                }
            }
        });
    }

    /**
     * Works the same way as notifyPhoneInfoCallback, but for startAuthentication listeners. The
     * report's sixth argument is fixed at 11, the same code startAuthentication gives
     * SdkHelper.canStart.
     */
    public void notifyAuthTokenCallback(final int code, final int getOperatorStatus, final String result, final String md, final String oauthData, final int simState, final int networkType, final long networkProcessStartTime, final long networkProcessEndTime, long processTime) {
        SdkHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isAdd = false;
                    for (AuthenticationExecuteListener listener : authListeners) {
                        Logger.log("ProcessShanYanLogger",
                                "getAuthTokenCallBack code", code, "processName");
                        listener.authenticationRespond(code, result);
                        if (authListeners.size() > 1) {
                            isAdd = true;
                        }
                        EventReporter.getInstance().report(code, getOperatorStatus, result, md, oauthData, 11, simState, networkType, networkProcessStartTime, networkProcessEndTime, processTime, isAdd, 1);
                    }
                    authListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ExceptionShanYanLogger",
                            "getAuthTokenCallBack Exception", e);
                }
            }
        });
    }

    /**
     * 调用初始化接口。
     *
     * @param mContext     调用接口的上下文
     * @param secretId     闪验 appId
     * @param loadListener 初始化回调
     */
    public void initialize(int SDK_Version, Context mContext, String secretId, InitListener loadListener) {
        // Everything sits behind SdkHelper.canStart(1, mContext). When that returns false, the
        // call only logs: no context is stored and the listener is never queued, so
        // notifyInitCallback will not call it.
        try {
            Logger.log("ProcessShanYanLogger", "initialization");
            if (SdkHelper.canStart(1, mContext)) {
                context = mContext;
                SdkConfig.sdkVersion = SDK_Version;
                // initialize submits nothing to the pool; the listener simply waits in
                // initListeners until notifyInitCallback runs.
                initListeners.add(loadListener);
                InitRecorder.getInstance().init(mContext, secretId);
                long startTime = System.currentTimeMillis();
                // Wall-clock time and SystemClock.uptimeMillis are recorded together. Uptime is
                // not affected by changes to the device's wall clock.
                long longProcessTime = SystemClock.uptimeMillis();
                // 提前记录开始时间
                InitRecorder.getInstance().recordStartTime(startTime, longProcessTime);
                Logger.log("ProcessShanYanLogger",
                        "initialization version", "2.4.5.8", "appId", secretId, "packageSign", DeviceInfo.getInstance().getPackageSign(mContext), "packageName", DeviceInfo.getInstance().getPackageName(mContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ExceptionShanYanLogger",
                    "initialization Exception", e);
        }
    }

    /**
     * 发起认证,获取token。
     *
     * @param tokenListener 一键认证回调
     */
    public void startAuthentication(AuthenticationExecuteListener tokenListener) {
        try {
            Logger.log("ProcessShanYanLogger", "startAuthentication");
            // Relies on the context stored by initialize. The gate code 11 matches the fixed 11
            // reported by notifyAuthTokenCallback.
            if (SdkHelper.canStart(11, context)) {
                authListeners.add(tokenListener);
                long startTime = System.currentTimeMillis();
                long longProcessTime = SystemClock.uptimeMillis();
                // 提前记录开始时间
                AuthRecorder.getInstance().recordStartTime(startTime, longProcessTime);
                // Background work is submitted only after the listener is queued and the start
                // time recorded.
                executeTask(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ExceptionShanYanLogger",
                    "startAuthentication Exception", e);
        }
    }

    /**
     * 取号
     *
     * @param getPhoneInfoListener 用户取号回调
     */
    public void getPhoneInfo(GetPhoneInfoListener getPhoneInfoListener) {
        try {
            Logger.log("ProcessShanYanLogger", "getPhoneInfo");
            // Unlike startAuthentication and loginAuth, this submits nothing to the pool. It only
            // queues the listener and calls PhoneInfoRecorder.start with code 2 and a null second
            // argument.
            if (SdkHelper.canStart(2, context)) {
                phoneInfoListeners.add(getPhoneInfoListener);
                long startMillis = System.currentTimeMillis();
                long longProcessTime = SystemClock.uptimeMillis();
                // 提前记录开始时间
                PhoneInfoRecorder.getInstance().start(2, null, startMillis, longProcessTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ExceptionShanYanLogger",
                    "getPhoneInfo Exception", e);
        }
    }

    /**
     * 获取loginToken。
     *
     * @param loginListener 一键登录回调
     */
    public void loginAuth(LoginAuthListener loginListener) {
        try {
            Logger.log("ProcessShanYanLogger", "loginAuth");
            // Gate code 4 is also the fixed sixth argument reported in notifyLoginTokenCallback.
            if (SdkHelper.canStart(4, context)) {
                loginListeners.add(loginListener);
                long startTime = System.currentTimeMillis();
                long longProcessTime = SystemClock.uptimeMillis();
                // 提前记录开始时间
                LoginRecorder.getInstance().start(4, startTime, longProcessTime);
                executeTask(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ExceptionShanYanLogger",
                    "loginAuth Exception", e);
        }
    }

    /**
     * 设置是否检测进程
     *
     * @param enable true 检测 false 不检测
     */
    public void setCheckProcessesEnable(boolean enable) {
        Logger.log("ProcessShanYanLogger", "checkProcessesEnable", enable);
        // Writes a static SdkConfig field that is shared across the process, not tied to this
        // instance or to initialize. setOaidEnable, setIpEnable and setRunningAppProcessesEnable
        // do the same for their own fields.
        SdkConfig.checkProcessesEnable = enable;
    }

    /**
     * 是否获取IMEI，仅记录日志
     *
     * @param enable true 获取 false 不获取
     */
    public void setImeiEnable(boolean enable) {
        Logger.log("ProcessShanYanLogger", "getImeiEnable", enable);
    }

    /**
     * 清除初始化缓存
     */
    public void clearInitCache() {
        try {
            Logger.log("ProcessShanYanLogger", "clearInitCache");
            // Uses the stored context. The pre-fetch keys read by checkScripCache are left
            // untouched; clearing those is clearScripCache's job.
            PreferenceStore.putLong(context, "cl_jm_b2", 0L);
            PreferenceStore.putBoolean(context, "cl_jm_f2", false);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ExceptionShanYanLogger",
                    "clearInitCache Exception=", e);
        }

    }

    /**
     * Before any listener runs, this stops TokenTimeoutScheduler and clears the pre-fetch cache,
     * so a listener that calls checkScripCache or getPreInitStatus inside its callback already
     * gets false. The report's sixth argument is fixed at 4. Unlike the other notify methods, its
     * last argument is loginListeners.size() rather than 1.
     */
    public void notifyLoginTokenCallback(final int code, final int getOperatorStatus, final String result, final String md, final String oauthData, final int simState, final int networkType, final long networkProcessStartTime, final long networkProcessEndTime, long processTime) {
        SdkHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    TokenTimeoutScheduler.shutdown();
                    // getInstance returns this same singleton, so this clears the keys through the
                    // context stored here.
                    AuthManager.getInstance().clearScripCache();
                    boolean isAdd = false;
                    for (LoginAuthListener listener : loginListeners) {
                        Logger.log("ProcessShanYanLogger",
                                "getLoginTokenCallBack code", code, "processName");
                        listener.getLoginTokenStatus(code, result);
                        if (loginListeners.size() > 1) {
                            isAdd = true;
                        }
                        EventReporter.getInstance().report(code, getOperatorStatus, result, md, oauthData, 4, simState, networkType, networkProcessStartTime, networkProcessEndTime, processTime, isAdd, loginListeners.size());
                    }
                    loginListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ExceptionShanYanLogger",
                            "getLoginTokenCallBack Exception", e);
                }
            }
        });
    }

    /**
     * 是否获取wifi的mac，仅记录日志
     *
     * @param enable true 获取 false 不获取
     */
    public void setMacEnable(boolean enable) {
        Logger.log("ProcessShanYanLogger", "getMacEnable", enable);
    }

    /**
     * 设置是否获取oaid
     *
     * @param enable true 获取 false 不获取
     */
    public void setOaidEnable(boolean enable) {
        Logger.log("ProcessShanYanLogger", "getOaidEnable", enable);
        SdkConfig.oaidEnable = enable;
    }

    /**
     * 获取是否预取号已经成功
     *
     * @return true 是 false 否
     */
    public boolean getPreInitStatus() {
        Logger.log("ProcessShanYanLogger", "getPreIntStatus");
        // Reads the same key that checkScripCache tests first and that clearScripCache sets to
        // false.
        return PreferenceStore.getBoolean(context, "cl_jm_f4", false);
    }

    /**
     * 是否获取传感器信息，仅记录日志
     *
     * @param enable true 获取 false 不获取
     */
    public void setSiEnable(boolean enable) {
        Logger.log("ProcessShanYanLogger", "getSiEnable", enable);
    }

    /**
     * 是否获取sinb，仅记录日志
     *
     * @param enable true 获取 false 不获取
     */
    public void setSinbEnable(boolean enable) {
        Logger.log("ProcessShanYanLogger", "getSinbEnable", enable);
    }

    /**
     * 设置是否获取IP
     *
     * @param enable true 获取 false 不获取
     */
    public void setIpEnable(boolean enable) {
        Logger.log("ProcessShanYanLogger", "getIpEnable", enable);
        SdkConfig.ipEnable = enable;
    }

    /**
     * 设置是否检测运行中的应用进程
     *
     * @param enable true 开启 false 关闭
     */
    public void setRunningAppProcessesEnable(boolean enable) {
        Logger.log("ProcessShanYanLogger", "setRunningAppProcessesEnable", enable);
        SdkConfig.runningAppProcessesEnable = enable;
    }

    /**
     * 注册 activity 生命周期回调
     *
     * @param context 调用的上下文
     */
    public void registerLifecycleCallbacks(Context context) {
        Logger.log("ProcessShanYanLogger", "registerActivityLifecycleCallbacks");
        if (context != null) {
            // Uses the argument's application context, not the stored field.
            EventReporter.getInstance().registerLifecycleCallbacks(context.getApplicationContext());
        }
    }

    /**
     * 取消 activity 生命周期的回调
     *
     * @param enable 仅记录日志
     */
    public void unregisterLifecycleCallbacks(boolean enable) {
        Logger.log("ProcessShanYanLogger", "unregisterActivityLifecycleCallbacks", enable);
        // Reads this.context, so it does nothing before a successful initialize. The enable
        // argument only reaches the log.
        if (this.context != null) {
            EventReporter.getInstance().unregisterLifecycleCallbacks(this.context.getApplicationContext());
        }
    }

    /**
     * 判断存在的取号缓存是否有效
     *
     * @return true 是，false 否
     */
    public boolean checkScripCache(Context context) {
        // The checks run in a fixed order, and the first one that fails returns false. In turn
        // they require the cl_jm_f4 flag, a non-empty cl_jm_f8, a SIM state of at least 1, no
        // operator change for "scripCache_sub", and not being past the cl_jm_d8 deadline.
        // Operator-specific tokens are checked only after all of these pass. Any exception also
        // ends in false.
        try {
            boolean preInitStatus = PreferenceStore.getBoolean(context, "cl_jm_f4", false);
            Logger.log("ProcessShanYanLogger", "preInitStatus", preInitStatus);
            if (!preInitStatus) {
                return false;
            }
         String lastSetPhone = PreferenceStore.getString(context, "cl_jm_f8", "");
            Logger.log("ProcessShanYanLogger", "lastNumber", lastSetPhone);
            if (StringUtils.isEmpty(lastSetPhone)) {
                return  false;
            }
            int simState = DeviceInfo.getInstance().getSimState(context);
            if (simState < 1) {
                return  false;
            }
            boolean operatorState = OperatorCache.isOperatorChanged(context, "scripCache_sub");
            Logger.log("ProcessShanYanLogger", "operator change", operatorState);
            if (operatorState) {
                return false;
            }
            long currentTime = System.currentTimeMillis();
            // A missing deadline defaults to 1, and any current time in milliseconds is greater
            // than 1, so a missing value counts as expired. The 0 written by clearScripCache has
            // the same effect.
            long timeOut = PreferenceStore.getLong(context, "cl_jm_d8", 1L);
            Logger.log("ProcessShanYanLogger", "currentTime", currentTime, timeOut);
            if (currentTime > timeOut) {
                return  false;
            }
        String operator = PreferenceStore.getString(context, "cl_jm_f6", "");
        String preGetTokenCu = PreferenceStore.getString(context, "cl_jm_g3", "");
        String preGetTokenCt = PreferenceStore.getString(context, "cl_jm_g2", "");
            // Only two pairs need the extra check: "CUCC" with "cu" in cl_jm_g3, and "CTCC" with
            // "ct" in cl_jm_g2. Example: operator "CTCC" with cl_jm_g2 empty makes both flags
            // false, so the method returns true without reading cl_jm_f7.
            boolean cuccPreToken = "CUCC".equals(operator) && "cu".equals(preGetTokenCu);
            boolean ctccPreToken = "CTCC".equals(operator) && "ct".equals(preGetTokenCt);
            if (!cuccPreToken && !ctccPreToken) {
                return  true;
            }
            String scripStatus = PreferenceStore.getString(context, "cl_jm_f7", "");
            Logger.log("ProcessShanYanLogger", "accessCode", scripStatus);
            // For those two pairs, the cache counts as valid only when cl_jm_f7 is non-empty.
            return  StringUtils.isNotEmpty(scripStatus);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ExceptionShanYanLogger", "getScripCache Exception=", e);
        }
        return  false;
    }

    /**
     * 清除取号缓存
     */
    public void clearScripCache() {
        try {
            Logger.log("ProcessShanYanLogger", "clearScripCache");
            // Setting cl_jm_f4 to false makes checkScripCache and getPreInitStatus return false at
            // their first step. Setting cl_jm_d8 to 0 makes the deadline check fail as well.
            PreferenceStore.putBoolean(context, "cl_jm_f4", false);
            PreferenceStore.putLong(context, "cl_jm_d8", 0L);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ExceptionShanYanLogger", "clearScripCache Exception", e);
        }

    }

    /**
     * 通知所有初始化回调
     */
    public void notifyInitCallback(final int code, final int getOperatorStatus, final String result, final String md, final String oauthData, final int netState, final int simState, final long networkProcessStartTime, final long networkProcessEndTime, long processTime) {
        // Drains initListeners the same way notifyPhoneInfoCallback drains its list, with the same
        // isAdd and clearing rules.
        SdkHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isAdd = false;
                    for (InitListener listener : initListeners) {
                        Logger.log("ProcessShanYanLogger",
                                "initCallBack code", code, "processName", netState);
                        listener.getInitStatus(code, result);
                        if (initListeners.size() > 1) {
                            isAdd = true;
                        }
                        // Argument order here differs from the other reports: netState is sixth, a
                        // fixed 1 seventh, and simState eighth.
                        EventReporter.getInstance().report(code, getOperatorStatus, result, md, oauthData, netState, 1, simState, networkProcessStartTime, networkProcessEndTime, processTime, isAdd, 1);
                    }
                    initListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ExceptionShanYanLogger",
                            "initCallBack Exception", e);
                }
            }
        });
    }

}
