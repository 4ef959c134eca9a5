/*
 * Keeps client tickets per client key and access tickets per client key and open id in two private
 * SharedPreferences files, and turns them into request headers through the guard service. Header
 * calls first try the stored ticket, then run a blocking network refresh, then ask the guard
 * service again. The refresh methods turn callback-based request tasks into direct results with a
 * CountDownLatch, so they block the calling thread. The fetch methods instead hand work to
 * ThreadUtils.summit and answer through a callback. Error codes: 40004 for empty input, 41002 for
 * client-ticket failures, 41102 for access-ticket failures.
 */
package com.bytedance.sdk.open.aweme.openticket;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.open.aweme.commonbase.OpenEvent;
import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager;
import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.aweme.core.OpenResult;
import com.bytedance.sdk.open.aweme.core.api.OpenApiFactoryManager;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.aweme.utils.OpenUtils;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;

import jaldalix.optional.aweme.RouteInfo;
import jaldalix.optional.aweme.Logger;
import jaldalix.optional.aweme.EventReporter;
import jaldalix.optional.aweme.TicketGuard;
import jaldalix.optional.aweme.InitParam;
import jaldalix.optional.aweme.RequestChannel;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class TicketManager {
    /**
     * Set lazily by getInstance. It is volatile so the double-checked lock publishes a fully built
     * instance to other threads.
     */
    private static volatile TicketManager _instance;
    private static final String CLIENT_TICKET_SP_NAME = "dy_open_client_ticket_sp";
    private static final String ACCESS_TICKET_SP_NAME = "dy_open_access_ticket_sp";
    private static final String TAG = "TicketManager";
    /**
     * Client tickets are plain strings keyed by client key. Both files are opened when the
     * singleton is built, so the SDK context must already hold a Context at that point.
     */
    private final SharedPreferences clientTicketSp = DouYinSdkContext.inst().getContext().getSharedPreferences(CLIENT_TICKET_SP_NAME, Context.MODE_PRIVATE);
    /**
     * Access tickets are JSON strings keyed by buildAccessTicketKey(clientKey, openId).
     */
    private final SharedPreferences accessTicketSp = DouYinSdkContext.inst().getContext().getSharedPreferences(ACCESS_TICKET_SP_NAME, Context.MODE_PRIVATE);

    /**
     * Wraps a caller callback so that failures are logged and a null caller callback is tolerated.
     * Both outcomes are forwarded unchanged.
     */
    private OpenCallback<String> wrapClientTicketCallback(final OpenCallback<String> userCallback) {
        return new OpenCallback<String>() {
            @Override
            public void onSuccess(String clientTicket) {
                if(userCallback != null) {
                    userCallback.onSuccess(clientTicket);
                }
            }
            @Override
            public void onFail(int errCode, String msg) {
                LogUtils.e(TAG, "errCode=" + errCode + " msg=" + msg);
                if(userCallback != null) {
                    userCallback.onFail(errCode, msg);
                }
            }
        };
    }

    private TicketManager() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static TicketManager getInstance() {
        if (_instance == null) {
            synchronized (TicketManager.class) {
                if (_instance == null) {
                    _instance = new TicketManager();
                }
            }
        }
        return _instance;
    }

    /**
     * Returns guard headers for an access ticket, or null when the data is missing, lacks a client
     * key or open id, or isExpire() is false. Otherwise it makes up to three guard requests with
     * the ticket as target.
     */
    private List<Pair<String, String>> getConsumerHeaders(AccessTicketData ticketData, String path) {
        LogUtils.i(TAG, "getConsumerHeaders, ticketData=", ticketData);
        if(ticketData == null) {
            LogUtils.i(TAG, "getConsumerHeaderForAct fail. ticketData is empty");
            return null;
        }

        if (TextUtils.isEmpty(ticketData.getClientKey()) || TextUtils.isEmpty(ticketData.getOpenId())) {
            LogUtils.i(TAG, "getConsumerHeaderForAct fail. openId or clientKey is empty");
            return null;
        }

        if (!ticketData.isExpire()) {
            LogUtils.i(TAG, "getConsumerHeaderForAct fail, ticket is invalid. ExpireTime=", ticketData.getExpireTime(), "currentTime=", System.currentTimeMillis());
            return null;
        }

        List<Pair<String, String>> consumerHeaders = requestConsumerHeaders(ticketData.getTicket(), path, 3);
        LogUtils.i(TAG, "getConsumerHeaders end. consumerHeaders=", consumerHeaders);
        return consumerHeaders;
    }

    private void reportHeaderEvent(int errCode, String errMsg, String path) {
        // Sent for every client-ticket header call, including successes, which report err_code 0.
        new OpenEvent.Builder("dysdk_client_ticket_header_event").kv("err_code", errCode).kv("err_msg", errMsg).kv("path", path).build().flush();
    }

    /**
     * Two stages. First the stored ticket is used if it passes loadAccessTicket's checks and
     * isExpire(). If that gives nothing, the ticket is refreshed over the network and the headers
     * are requested again. Exceptions in either stage are logged and fall through to the next
     * step.
     */
    private OpenResult<List<Pair<String, String>>> getHeaderForActWithRefresh(String clientKey, String openId, String path) {
        LogUtils.i(TAG, "getHeaderForActWithRefresh, client_key=", clientKey, " openId=", openId, "path=", path);
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return new OpenResult<>(40004, "clientKey is empty");
        }
        if (TextUtils.isEmpty(openId)) {
            LogUtils.e(TAG, "openId is empty");
            return new OpenResult<>(40004, "openId is empty");
        }
        // 有有效 ticket 取有效 ticket 中存储的 header
        AccessTicketData localTicketData = loadAccessTicket(clientKey, openId);
        if (localTicketData != null && localTicketData.isExpire()) {
            try {
                List<Pair<String, String>> consumerHeaders = getConsumerHeaders(localTicketData, path);
                if (consumerHeaders != null) {
                    return new OpenResult<>(0, "success", consumerHeaders);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        //  取不到，重新请求 ticket，并且请的 header
        try {
            // Blocks until the request task calls back, and passes its failure code and message
            // through unchanged. This method uses the refreshed data directly and does not save
            // it.
            OpenResult<AccessTicketData> r = freshAccessTicket(clientKey, openId);
            if (!r.isSuccess()) {
                return new OpenResult<>(r.getErrCode(), r.getMsg());
            }

            List<Pair<String, String>> consumerHeaders = getConsumerHeaders(r.getData(), path);
            if (consumerHeaders != null) {
                return new OpenResult<>(0, "success", consumerHeaders);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        LogUtils.e(TAG, "get consumer header error");
        // Reached when neither stage produced headers. Dropping the stored ticket means the next
        // call finds nothing locally and goes straight to a refresh.
        removeAccessTicket(clientKey, openId);
        reportEmptyHeaderEvent(clientKey, openId, path);
        return new OpenResult<>(41102, "get consumer header error");
    }

    /**
     * Joins the pair with "--", so client key "abc" and open id "u1" give "abc--u1".
     */
    private String buildAccessTicketKey(String clientKey, String openId) {
        return clientKey
                + "--"
                + openId;
    }

    private void reportEmptyHeaderEvent(String clientKey, String openId, String path) {
        new OpenEvent.Builder("dysdk_access_ticket_head_empty").kv("open_id", openId).kv("client_key", clientKey).kv("path", path).build().flush();
    }

    /**
     * Client-ticket version of getHeaderForActWithRefresh. On failure it returns 41002 without
     * clearing the stored ticket or sending the empty-header event.
     */
    private OpenResult<List<Pair<String, String>>> getClientHeadersWithRefresh(String clientKey, String path) {
        LogUtils.i(TAG, "getHeaderForCTKtWithRefresh, clientKey=", clientKey, " path=", path);
        if (TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return new OpenResult<>(40004, "clientKey is empty");
        }
        // 有本地的，先尝试本地请求
        String localClientTicket = clientTicketSp.getString(clientKey, "");
        if (!TextUtils.isEmpty(localClientTicket)) {
            try {
                List<Pair<String, String>> consumerHeaders = getConsumerHeadersForClientTicket(clientKey, path);
                if (consumerHeaders != null) {
                    return new OpenResult<>(0, "success", consumerHeaders);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        //  取不到，重新拉 ticket，重新请求
        try {
            OpenResult<String> r = freshClientTicket(clientKey);
            if (!r.isSuccess()) {
                return new OpenResult<>(r.getErrCode(), r.getMsg());
            }

            // freshClientTicket has already saved the new ticket on success, and apply() updates
            // the in-memory preferences at once. This lookup therefore reads the new ticket back
            // by client key instead of taking it from r.
            List<Pair<String, String>> consumerHeaders = getConsumerHeadersForClientTicket(clientKey, path);
            if (consumerHeaders != null) {
                return new OpenResult<>(0, "success", consumerHeaders);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return new OpenResult<>(41002, "get consumer header error");
    }

    private void saveClientTicket(String clientKey, String clientTicket) {
        clientTicketSp.edit().putString(clientKey, clientTicket).apply();
        LogUtils.i(TAG, "saveClientTicket,client_key=", clientKey);
    }

    /**
     * Blocks the calling thread until ClientTicketRequestTask invokes one of the callbacks. The
     * one-element array lets the anonymous callback hand its result back. An interrupted wait or
     * any other exception becomes 41002 with the exception message.
     */
    public OpenResult<String> freshClientTicket(String clientKey) {
        try {
            final OpenResult[] openResult = {null};
            final CountDownLatch latch = new CountDownLatch(1);
            ClientTicketRequestTask.Companion.requestTicket(clientKey, new OpenCallback<String>() {
                @Override
                public void onSuccess(String clientTicket) {
                    openResult[0] = new OpenResult<>(0, "success", clientTicket);
                    latch.countDown();
                }

                @Override
                public void onFail(int errCode, String msg) {
                    openResult[0] = new OpenResult<>(errCode, msg);
                    latch.countDown();
                }
            });
            latch.await();
            if (openResult[0] == null) {
                return new OpenResult<>(41002, "freshClientTicket exception");
            }
            if (openResult[0].isSuccess()) {
                // The array is raw-typed, so the data needs a String cast. On success the callback
                // stored the String ticket it received.
                saveClientTicket(clientKey, (String) openResult[0].getData());
            }
            return openResult[0];
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new OpenResult<>(41002, e.getMessage());
        }
    }

    /**
     * Uses the same latch bridge as freshClientTicket, but for AccessTicketRequestTask. The result
     * is returned without being saved here, and errors map to 41102.
     */
    public OpenResult<AccessTicketData> freshAccessTicket(String clientKey, String openId) {
        try {
            LogUtils.d(TAG, "freshAccessTicket start");
            final OpenResult[] openResult = {null};
            final CountDownLatch latch = new CountDownLatch(1);
            AccessTicketRequestTask.Companion.submit(clientKey, openId, new OpenCallback<AccessTicketData>() {
                @Override
                public void onSuccess(AccessTicketData accessTicketData) {
                    openResult[0] = new OpenResult<>(0, "success", accessTicketData);
                    latch.countDown();
                }

                @Override
                public void onFail(int errCode, String msg) {
                    openResult[0] = new OpenResult<>(errCode, msg);
                    latch.countDown();
                }
            });
            latch.await();
            if (openResult[0] == null) {
                return new OpenResult<>(41102, "freshAccessTicket exception");
            }
            LogUtils.d(TAG, "freshAccessTicket end");
            return openResult[0];
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new OpenResult<>(41102, e.getMessage());
        }
    }

    public OpenResult<List<Pair<String, String>>> getHeaderForAct(String clientKey, String openId, String path) {
        return getHeaderForActWithRefresh(clientKey, openId, path);
    }

    /**
     * Asks the guard service for headers up to maxRetryTime times back to back, with no delay, and
     * returns the first non-null list. A maxRetryTime of 0 or less, or a null service, gives null
     * without any request.
     */
    public List<Pair<String, String>> requestConsumerHeaders(String target, String path, int maxRetryTime) {
        RequestChannel channel = TicketGuard.INSTANCE.getService();
        if (channel == null) {
            LogUtils.e(TAG, "TicketGuardService is null");
            return null;
        }

        for (int i = 0; i < maxRetryTime; i++) {
            // A new RouteInfo is built for each attempt, and each returns the same captured target
            // and path.
            List<Pair<String, String>> headers = channel.getHeaders(new RouteInfo() {

                @Override
                public String getTarget() {
                    return target;
                }


                @Override
                public String getPath() {
                    return path;
                }
            });

            if (headers != null) {
                return headers;
            }
        }
        LogUtils.e(TAG, "getConsumerHeaders fail");
        return null;
    }

    /**
     * Registers the ticket API factory, then initialises the guard with the application context, a
     * logger and an event reporter, then adds TicketRetryInterceptor to the SDK's network manager.
     */
    public void init(Context context) {
        LogUtils.i(TAG, "init start");
        OpenApiFactoryManager.getInst().registerOpenApiFactory(new TicketApiFactory());
        TicketGuard.init(new InitParam() {
            @Override
            public Context getApplicationContext() {
                // Hands over the application context rather than the given Context, whose lifetime
                // may be shorter.
                return context.getApplicationContext();
            }


            @Override
            public Logger getLogger() {
                return new Logger() {
                    @Override
                    public void log(String tag, String message) {
                        // Guard log lines go to LogUtils.i whatever their level.
                        LogUtils.i(tag, message);
                    }
                };
            }


            @Override
            public EventReporter getMonitor() {
                return new EventReporter() {
                    @Override
                    public void onEvent(String eventName, JSONObject jsonObject) {
                        // Guard events are forwarded by name only, and only when
                        // OpenUtils.isInternal() is true. The JSON payload is not passed on.
                        if (OpenUtils.isInternal()) {
                            new OpenEvent.Builder(eventName).build().flush();
                        }
                    }
                };
            }
        });
        OpenNetworkManager.addInterceptor(new TicketRetryInterceptor());
        LogUtils.i(TAG, "init end");
    }

    /**
     * The key is built from the data's own client key and open id, so loadAccessTicket finds the
     * entry by that pair. Serialisation errors are logged and the save is skipped.
     */
    public void saveAccessTicket(AccessTicketData accessTicketData) {
        if (accessTicketData == null) {
            LogUtils.e(TAG, "saveAccessTicket accessTicketData is null");
            return;
        }
        try {
            String key = buildAccessTicketKey(accessTicketData.getClientKey(), accessTicketData.getOpenId());
            String accessTicketJsonStr = AccessTicketJson.INSTANCE.toJson(accessTicketData);
            accessTicketSp.edit().putString(key, accessTicketJsonStr).apply();
            LogUtils.i(TAG, "saveAccessTicket key=", key);
        } catch (Exception e) {
            LogUtils.e(TAG, "saveAccessTicket", e);
        }
    }

    /**
     * Answers through the wrapped callback from a task handed to ThreadUtils.summit, so the
     * callback runs on that task's thread. It uses the stored ticket first, otherwise a blocking
     * refresh, which also saves the ticket.
     */
    public void fetchClientTicket(final String clientKey, final OpenCallback<String> userCallback) {
        ThreadUtils.summit(new Runnable() {
            @Override
            public void run() {
                OpenCallback<String> callback = wrapClientTicketCallback(userCallback);
                if (TextUtils.isEmpty(clientKey)) {
                    LogUtils.e(TAG, "clientKey is empty");
                    callback.onFail(40004, "clientKey is empty");
                    return;
                }
                // 1. 尝试获取本地 client ticket
                String ticket = getClientTicket(clientKey);
                // getClientTicket returns "" for a missing key, so an empty string, not null,
                // marks a miss here.
                if (!TextUtils.isEmpty(ticket)) {
                    LogUtils.d(TAG, "local clientTicket is exist");
                    callback.onSuccess(ticket);
                    return;
                }
                // 2. 取不到 网络获取 client ticket
                final OpenResult<String> r = freshClientTicket(clientKey);
                if (r == null) {
                    callback.onFail(40001, "freshClientTicketV2 error");
                    return;
                }
                if (r.isSuccess()) {
                    callback.onSuccess(r.getData());
                } else {
                    callback.onFail(r.getErrCode(), r.getMsg());
                }
            }
        });
    }

    /**
     * Access-ticket version of fetchClientTicket. It calls userCallback directly with null checks
     * instead of wrapping it. A stored ticket is reused only if its text is set and isExpire() is
     * true, and a refreshed ticket is not saved by this method.
     */
    public void fetchAccessTicket(final String clientKey, final String openId, final OpenCallback<AccessTicketData> userCallback) {
        ThreadUtils.summit(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(clientKey)) {
                    LogUtils.e(TAG, "clientKey is empty");
                    if(userCallback != null) {
                        userCallback.onFail(40004, "clientKey is empty");
                    }
                    return;
                }
                if (TextUtils.isEmpty(openId)) {
                    LogUtils.e(TAG, "openId is empty");
                    if(userCallback != null) {
                        userCallback.onFail(40004, "openId is empty");
                    }
                    return;
                }
                // 1. 尝试获取本地 access ticket
                AccessTicketData ticket = loadAccessTicket(clientKey, openId);
                if (ticket != null && !TextUtils.isEmpty(ticket.getTicket()) && ticket.isExpire()) {
                    LogUtils.d(TAG, "local clientTicket is exist");
                    if(userCallback != null) {
                        userCallback.onSuccess(ticket);
                    }
                    return;
                }
                // 2. 取不到 网络获取 access ticket
                final OpenResult<AccessTicketData> r = freshAccessTicket(clientKey, openId);
                if (r == null) {
                    if(userCallback != null) {
                        userCallback.onFail(40001, "initAccessTicket error");
                    }
                    return;
                }
                if (r.isSuccess()) {
                    if(userCallback != null) {
                        userCallback.onSuccess(r.getData());
                    }
                } else {
                    if(userCallback != null) {
                        userCallback.onFail(r.getErrCode(), r.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Returns null for an empty client key but "" when nothing is stored, so callers must check
     * for empty, not only for null.
     */
    public String getClientTicket(String clientKey) {
        if(TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return null;
        }
        return clientTicketSp.getString(clientKey, "");
    }


    /**
     * Returns parsed data only when both inputs are non-empty, an entry exists, fromJson gives
     * non-null, and the ticket, client key and open id are all non-empty. It does not check
     * isExpire(); callers do that themselves.
     */
    public AccessTicketData loadAccessTicket(String clientKey, String openId) {
        if(TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return null;
        }
        if(TextUtils.isEmpty(openId)) {
            LogUtils.e(TAG, "openId is empty");
            return null;
        }

        String key = buildAccessTicketKey(clientKey, openId);
        String ticketSpString = accessTicketSp.getString(key, null);
        if (ticketSpString == null) {
            LogUtils.e(TAG, "getAccessTicket fail, ticketSpString == null. clientKey=", clientKey, " openId=", openId);
            return null;
        }

        AccessTicketData ticketData = AccessTicketJson.INSTANCE.fromJson(ticketSpString);
        if (ticketData == null) {
            LogUtils.e(TAG, "getAccessTicket fail, accessTicketData == null. clientKey=", clientKey, " openId=", openId);
            return null;
        }

        if (TextUtils.isEmpty(ticketData.getTicket()) || TextUtils.isEmpty(ticketData.getClientKey()) || TextUtils.isEmpty(ticketData.getOpenId())) {
            LogUtils.e(TAG, "getAccessTicket fail. getTicket=", ticketData.getTicket());
            return null;
        }
        return ticketData;
    }

    /**
     * Removes only the client ticket for this key. Access tickets in the other preferences file
     * stay in place.
     */
    public void removeClientTicket(String clientKey) {
        if(TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return;
        }
        clientTicketSp.edit().remove(clientKey).apply();
        LogUtils.i(TAG, "removeClientTicket, client_key=", clientKey);
    }

    /**
     * Uses the stored client ticket as the target without refreshing it. When nothing is stored,
     * "" is sent to the guard service as the target.
     */
    public List<Pair<String, String>> getConsumerHeadersForClientTicket(String clientKey, String path) {
        if(TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "getConsumerHeaderForClientTicket clientKey is empty");
            return null;
        }
        String target = clientTicketSp.getString(clientKey, "");
        return requestConsumerHeaders(target, path, 3);
    }

    /**
     * Reports the code and message of every outcome, successes included, before returning the
     * result.
     */
    public OpenResult<List<Pair<String, String>>> getHeaderForCTKWithRefresh(String clientKey, String path){
        OpenResult<List<Pair<String, String>>> openResult = getClientHeadersWithRefresh(clientKey, path);
        reportHeaderEvent(openResult.getErrCode(), openResult.getMsg(), path);
        return openResult;
    }

    /**
     * An empty client key or open id is logged and ignored. Removal errors are logged, and the
     * final log line runs even after such an error.
     */
    public void removeAccessTicket(String clientKey, String openId) {
        if(TextUtils.isEmpty(clientKey)) {
            LogUtils.e(TAG, "clientKey is empty");
            return;
        }
        if(TextUtils.isEmpty(openId)) {
            LogUtils.e(TAG, "openId is empty");
            return;
        }
        try {
            String key = buildAccessTicketKey(clientKey, openId);
            accessTicketSp.edit().remove(key).apply();
        } catch (Exception e) {
            LogUtils.e(TAG, "removeAccessTicket", e);
        }
        LogUtils.i(TAG, "removeAccessTicket client_key=", clientKey, " open_id=", openId);
    }
}
