/*
 * Runs a loopback HTTP message server on a background HandlerThread and turns each incoming
 * request into an in-app broadcast. start2 picks a free port, builds the server and thread, then
 * posts handleStart, which installs the request callback, starts the server and schedules a health
 * check. Each check restarts the server if it is not running and then reschedules itself, waiting
 * 2 or 5 minutes depending on how long ago the last request came in. stop shuts down the server,
 * drops pending checks and quits the thread. All state lives in static fields shared by these
 * methods.
 */
package com.sigmob.sdk.nova.server;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.sigmob.sdk.AppContext;
import com.sigmob.sdk.base.common.BroadcastHelper;
import com.sigmob.sdk.base.utils.LogUtil;
import com.sigmob.sdk.base.utils.MapUtil;
import com.sigmob.sdk.base.utils.ObjectUtil;
import com.sigmob.sdk.nova.logs.EventLogger;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageManager {

    /**
     * 奖励消息广播 action
     */
    public static final String MSG_ACTION = "com.cy.ads.http.msg";

    /**
     * 页面消息广播 action
     */
    public static final String PAGE_MSG_ACTION = "com.cy.ads.http.page.msg";

    /**
     * 安装消息广播 action
     */
    public static final String INSTALL_ACTION = "com.cy.ads.http.install";

    /**
     * 广播中的消息字段
     */
    public static final String MSG_KEY = "msg";
    private static final String TAG = "MessageManager";
    /**
     * 服务状态检查间隔（秒）
     */
    private static final long IDLE_TIMEOUT = 120;
    /**
     * Seconds since the last request after which checks slow to this interval; computeIdleTimeout
     * multiplies both limits by 1000 to get milliseconds.
     */
    private static final long MAX_IDLE = 300;
    private static final long CHECK_DELAY = 1000;
    /**
     * Used as the Handler message code for a health check, not as a port: sendCheckMessage sends
     * it and handleMessage reacts only to it.
     */
    private static final int DEFAULT_PORT = 100;
    private static MessageHttpServer server;
    private static HandlerThread thread;
    /**
     * Set by start2; handler runs on thread's looper, so handleStart, checks and rescheduling all
     * run on that one background thread.
     */
    private static Handler handler;
    /**
     * 检测 Web Server 的端口号
     */
    private static int port = 8011;
    /**
     * Elapsed-realtime milliseconds of the start or the last request; volatile so a write from
     * whichever thread runs the request callback is seen when the handler thread schedules.
     */
    private static volatile long lastActive = 0;

    private MessageManager() {
    }

    /**
     * 获取 HTTP 服务端口号
     *
     * @return 端口号
     */
    public static int getPort() {
        // Returns 8011 until start2 runs, then the port it found, or -1 if the search threw.
        return port;
    }

    /**
     * 创建 HTTP 服务端口号
     *
     * @param defPort 默认端口号
     * @return 端口号
     */
    private static int findAvailablePort(int defPort) {
        try {
            // Probes upward from defPort one at a time, and tryBindPort reports each failed probe;
            // with 8011 and 8012 busy the result is 8013.
            for (; !tryBindPort(defPort); defPort++) ;
            LogUtil.debug(TAG, "createSocketPort: port = " + defPort);
            return defPort;
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "createSocketPort: port = " + defPort + ", error = " + e.getMessage();
            reportFailure(EventLogger.LogType.NANO_HTTP_SERVER, "-1", msg);
        }
        return -1;
    }

    /**
     * 处理 HTTP 消息信息
     *
     * @param msg 消息内容
     * @return true 不回调 false 回发生后续回调
     */
    private static boolean handleMessage(Message msg) {
        // The check runs before rescheduling; if it restarts the server, handleStart schedules
        // too, but scheduleCheck clears pending callbacks first, so one check stays queued.
        switch (msg.what) {
            case DEFAULT_PORT:
                checkServer();
                scheduleCheck();
                break;
        }
        // Returning false lets Handler also call its own handleMessage, which is empty for a plain
        // Handler.
        return false;
    }

    /**
     * 获取轮询检查服务器任务间隔时间
     *
     * @param initTime 首次运行时间
     * @return 2分钟或者5分钟
     */
    private static long computeIdleTimeout(long initTime) {
        // Compares time since lastActive with 300 s: a request 400 s ago gives a 300000 ms wait,
        // one 60 s ago gives 120000 ms.
        return SystemClock.elapsedRealtime() - initTime > MAX_IDLE * 1000L
                ? MAX_IDLE * 1000L : IDLE_TIMEOUT * 1000L;
    }

    /**
     * 在后台启动消息监听服务
     */
    public static void start2() {
        // Builds the server, thread and handler on the caller's thread, but posts handleStart so
        // the server is started and monitored on the new background thread.
        try {
            long time = SystemClock.elapsedRealtime();
            lastActive = time;
            // The search starts from the current port field, 8011 on the first call; lastActive
            // set just above makes the first wait 2 minutes.
            port = findAvailablePort(port);
            // Bound to loopback: only apps on this device reach it, no peer on the network.
            server = new MessageHttpServer("127.0.0.1", port);
            // 创建服务线程
            thread = new HandlerThread("HttpMessageHandler");
            // 启动后台线程（独立于主线程）
            thread.start();

            // 创建后台线程的 Handler
            handler = new Handler(thread.getLooper(), msg -> handleMessage(msg));
            // 首次启动服务
            handler.post(() -> handleStart());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报 HTTP 服务器错误信息
     *
     * @param logType 异常类型
     * @param code    异常错误码
     * @param msg     异常明细
     */
    private static void reportFailure(EventLogger.LogType logType, String code, String msg) {
        // Sends the event as FAILURE with the same tag, code and message that also go to the error
        // log.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("tag", TAG);
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        EventLogger.log(logType, EventLogger.LogStatus.FAILURE, hashMap);
        LogUtil.error(TAG, msg);
    }

    /**
     * 发送广播消息
     *
     * @param action 广播 action
     * @param msg    消息内容
     */
    private static void sendBroadcast(String action, String msg) {
        Context context = AppContext.getContext();
        // With no application context the message is dropped without a report.
        if (context == null) {
            return;
        }
        String pkgName = context.getPackageName();
        try {
            // setPackage limits delivery to receivers in this app; the event type travels under
            // MSG_KEY and may be null.
            Intent intent = new Intent(action).setPackage(pkgName).putExtra(MSG_KEY, msg);
            BroadcastHelper.getInstance(context).send(intent);
        } catch (Exception e) {
            e.printStackTrace();
            String msg2 = "sendMsg: error = " + e.getMessage();
            reportFailure(EventLogger.LogType.NANO_HTTP_SERVER, "-1", msg2);
        }
    }

    /**
     * 尝试获取指定端口
     *
     * @param port 指定端口号
     * @return true 获取到 false 失败
     */
    private static boolean tryBindPort(int port) {
        try {
            LogUtil.debug(TAG, "bindPort: port = " + port);

            Socket socket = new Socket();
            // Binds an unconnected client socket to the port on all local addresses and frees it
            // at once, so success only means the port was free at that moment.
            socket.bind(new InetSocketAddress(port));
            socket.close();
            return true;
        } catch (Exception e) {
            // Any bind error, such as the port being in use, is reported as a failure event and
            // treated as a busy port.
            String msg = "bindPort: port = " + port + ", error = " + e.getMessage();
            reportFailure(EventLogger.LogType.NANO_HTTP_SERVER, "-1", msg);
        }
        return false;
    }

    /**
     * 销毁
     */
    public static void stop() {
        try {
            // The server is stopped and pending checks cleared before the looper is told to quit;
            // the thread and handler fields keep their references.
            handleStop();
            if (thread == null) {
                return;
            }
            thread.quitSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查Web服务状态
     */
    public static void checkServer() {
        LogUtil.debug(TAG, "checkServer: status = " + isRunning());
        checkServerAlive();
    }

    /**
     * 启动服务端监听并开始状态监控
     */
    private static void handleStart() {
        try {
            LogUtil.debug(TAG, "handleStart: start status = " + isRunning());
            // With no server, the callback and start are skipped, but a check is still scheduled.
            if (ObjectUtil.isNotNull(server)) {
                server.setCallback(new MessageHttpServer.MessageCallback() {
                    @Override
                    public void onMessage(String msg) {
                        LogUtil.debug(TAG, "onMessage: thread = " + (thread == null ? "" : thread.getName()) + ", msg = " + msg);
                    }

                    @Override
                    public void onRequest(String action, Map<String, List<String>> params) {
                        // Every request refreshes lastActive, which keeps the next check interval
                        // at 2 minutes.
                        lastActive = SystemClock.elapsedRealtime();
                        String eventTypeValue = null;
                        try {
                            // Only the first event_type value is kept; when it is absent, null is
                            // broadcast and logged as the text null through String.valueOf.
                            if (params != null) {
                                List<String> eventType = params.get("event_type");
                                if (!MapUtil.isEmpty(eventType)) {
                                    eventTypeValue = eventType.get(0);
                                }
                            }
                            LogUtil.debug(TAG, "onRequest: eventType = " + eventTypeValue);
                            // The action comes from the server, so the server chooses which
                            // broadcast action receivers see.
                            sendBroadcast(action, eventTypeValue);
                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("tag", TAG);
                            hashMap.put("eventType", String.valueOf(eventTypeValue));
                            EventLogger.log(EventLogger.LogType.NANO_HTTP_SERVER, EventLogger.LogStatus.SUCCESS, hashMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            String msg = "onRequest: error = " + e.getMessage();
                            reportFailure(EventLogger.LogType.NANO_HTTP_SERVER, "-1", msg);
                        }
                    }
                });
                server.start();
            }
            // Also runs after a restart from checkServerAlive; scheduleCheck drops older
            // callbacks, so only one check stays pending.
            scheduleCheck();
            LogUtil.debug(TAG, "handleStart: end status = " + isRunning());
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "handleStart: error = " + e.getMessage();
            reportFailure(EventLogger.LogType.NANO_HTTP_SERVER, "-1", msg);
        }
    }

    /**
     * 停止服务监听服务 释放资源
     */
    private static void handleStop() {
        try {
            LogUtil.debug(TAG, "handleStop");
            if (ObjectUtil.isNotNull(server)) {
                // Runs on the thread that called stop, not on the handler thread.
                server.stop();
            }
            if (ObjectUtil.isNotNull(handler)) {
                // A null token removes every pending check, whether it was posted as a Runnable or
                // as a message.
                handler.removeCallbacksAndMessages(null);
            }
            LogUtil.debug(TAG, "handleStop: status = " + isRunning());
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "handleStop: error = " + e.getMessage();
            reportFailure(EventLogger.LogType.NANO_HTTP_SERVER, "-1", msg);
        }
    }

    /**
     * 是否正常启动
     *
     * @return true 正常 false 异常
     */
    private static boolean isRunning() {
        // Requires the server to exist and report both alive and started; checkServerAlive uses
        // the same test to decide on a restart.
        return ObjectUtil.isNotNull(server) && server.isAlive() && server.isStarted();
    }

    /**
     * 检查 HTTP 服务状态（异常自动重启）
     */
    private static void checkServerAlive() {
        try {
            // A missing or stopped server is restarted through handleStart, which also schedules
            // the next check.
            if (server == null || !server.isAlive() || !server.isStarted()) {
                handleStart();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "checkServerAlive: error = " + e.getMessage();
            reportFailure(EventLogger.LogType.NANO_HTTP_SERVER, "-1", msg);
        }
    }

    /**
     * 后台线程轮询检测服务状态
     */
    private static void scheduleCheck() {
        // Before start2 runs there is no handler, so nothing is scheduled.
        if (handler == null) {
            return;
        }
        // Clearing everything first means repeated calls leave a single pending check.
        handler.removeCallbacksAndMessages(null);
        // The Runnable only enqueues message 100, so the check itself runs through handleMessage
        // on the background thread.
        handler.postDelayed(() -> sendCheckMessage(), computeIdleTimeout(lastActive));
    }

    /**
     * 发送检测消息
     */
    private static void sendCheckMessage() {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(DEFAULT_PORT);
    }
}
