/*
 * Local HTTP server that answers three GET paths with a JSON ApiResult body and a wildcard CORS
 * origin, plus a fixed reply to OPTIONS preflights. Valid requests go to the MessageCallback along
 * with a MessageManager action constant and the raw parameter map. Failures are sent to
 * EventLogger and returned as JSON with code -1 and the matching HTTP status. Any method other
 * than GET or OPTIONS gets a 500.
 */
package com.sigmob.sdk.nova.server;

import com.sigmob.sdk.base.utils.Ipv6Formatter;
import com.sigmob.sdk.base.utils.MapUtil;
import com.sigmob.sdk.base.utils.ObjectUtil;
import com.sigmob.sdk.base.utils.StringUtil;
import com.sigmob.sdk.nova.elonen.HttpServerBase;
import com.sigmob.sdk.nova.elonen.HttpServerBase.HttpMethod;
import com.sigmob.sdk.nova.elonen.HttpServerBase.HttpResponse;
import com.sigmob.sdk.nova.elonen.HttpServerBase.HttpSession;
import com.sigmob.sdk.nova.logs.EventLogger;
import com.sigmob.sdk.nova.manager.AppManager;
import com.sigmob.sdk.nova.network.model.ApiResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHttpServer extends HttpServerBase {
    private static final String TAG = "MessageNanoHttpServer";
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    private static final String REWARD_INFO_PATH = "/rewardInfo";
    private static final String PAGE_INFO_PATH = "/pageInfo";
    private static final String QUERY_APP_PATH = "/queryApp";
    /**
     * The callback may be null until setCallback runs. Every use checks for null, so requests are
     * still answered but not forwarded.
     */
    private MessageCallback callback;

    public MessageHttpServer(int port) {
        super(port);
    }

    public MessageHttpServer(String hostname, int port) {
        super(hostname, port);
    }

    /**
     * 构建 HTTP 响应结果
     *
     * @param code 响应结果
     * @return HTTP 响应
     */
    private <T> HttpResponse sendResult(HttpResponse.HttpStatus status, ApiResult<T> code) {
        // Every JSON reply, success or error, goes through here, so each one is passed to
        // onMessage and carries the CORS header.
        String json = Ipv6Formatter.toJson(code);
        logResponse(TAG, "serve:response: \n" + json);
        HttpResponse response = newResponse(status, JSON_CONTENT_TYPE, json);
        addCorsHeader(response);
        return response;
    }

    /**
     * 发送错误响应并记录日志
     *
     * @param message 错误信息
     * @param code    HTTP状态码
     * @param status  HTTP响应
     * @return 响应内容
     */
    private HttpResponse sendError(String message, String code, HttpResponse.HttpStatus status) {
        // The string code goes only to EventLogger. The JSON body always carries -1 and the given
        // message.
        reportFailure(EventLogger.LogType.NANO_HTTP_SERVER, code, message);
        ApiResult<Object> result = new ApiResult<>();
        result.code = -1;
        result.msg = message;
        return sendResult(status, result);
    }

    /**
     * 上报HTTP服务器错误信息
     *
     * @param logType 异常类型
     * @param code    异常错误码
     * @param msg     异常明细
     */
    private void reportFailure(EventLogger.LogType logType, String code, String msg) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("tag", TAG);
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        EventLogger.log(logType, EventLogger.LogStatus.FAILURE, hashMap);
    }

    /**
     * 记录日志
     *
     * @param title 日志头
     * @param msg   日志内容
     */
    private void logResponse(String title, String msg) {
        // Output only goes to the callback. Without one, nothing is recorded.
        if (ObjectUtil.isNotNull(callback)) {
            callback.onMessage(msg);
        }
    }

    /**
     * 添加跨域请求头
     */
    private void addCorsHeader(HttpResponse response) {
        // A wildcard origin lets scripts on any page read the reply.
        response.addHeader("Access-Control-Allow-Origin", "*");
    }

    // 构建 400 错误响应
    private HttpResponse badRequest(String s) {
        return sendError(s, "400", HttpResponse.HttpStatus.BAD_REQUEST);
    }

    @Override
    public HttpResponse serve(HttpSession session) {
        String uri = session.getUri();
        HttpMethod method = session.getMethod();
        session.parseBody();
        session.parseHeaders();
        Map<String, List<String>> params = session.getParameters();
        // 处理跨域预检请求
        if (method == HttpMethod.OPTIONS) {
            logResponse(TAG, "serve:response: " + "\n" + "CORS");
            HttpResponse response = newResponse(HttpResponse.HttpStatus.OK, "text/plain", "CORS");
            addCorsHeader(response);
            response.addHeader("Access-Control-Allow-Headers", "Content-Type");
            response.addHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS");
            return response;
        }

        try {
            if (method == HttpMethod.GET) {
                // The success reply is built first and returned after the switch. Error branches
                // return their own reply instead.
                HttpResponse response = sendResult(HttpResponse.HttpStatus.OK, new ApiResult<Object>() {
                    {
                        this.code = 0;
                        this.msg = "ok";
                        this.data = "";
                    }
                });
                switch (uri) {
                    case REWARD_INFO_PATH: {
                        // Only the presence of the event_type key is checked, not its value.
                        // Example: /rewardInfo?event_type=x is forwarded with MSG_ACTION.
                        if (ObjectUtil.isNotNull(params) && params.containsKey("event_type")) {
                            if (ObjectUtil.isNotNull(callback)) {
                                callback.onRequest(MessageManager.MSG_ACTION, params);
                            }
                        } else {
                            return badRequest("Params error: Not find event_type");
                        }
                    }
                    break;
                    case PAGE_INFO_PATH: {
                        if (ObjectUtil.isNotNull(params) && params.containsKey("event_type")) {
                            if (ObjectUtil.isNotNull(callback)) {
                                callback.onRequest(MessageManager.PAGE_MSG_ACTION, params);
                            }
                        } else {
                            return badRequest("Params error: Not find event_type");
                        }

                    }
                    break;
                    case QUERY_APP_PATH: {
                        String app;
                        String pkg;
                        String tid;
                        if (params == null) {
                            // Without parameters, all three values are null, which leads to the
                            // 400 below.
                            pkg = app = tid = null;
                        } else {
                            List<String> apps = params.get("app");
                            app = MapUtil.isEmpty(apps) ? null : apps.get(0);
                            List<String> pkgs = params.get("pkg");
                            pkg = MapUtil.isEmpty(pkgs) ? null : pkgs.get(0);
                            List<String> tids = params.get("tid");
                            tid = MapUtil.isEmpty(tids) ? null : tids.get(0);
                            // This runs before the check below, so AppManager also receives null
                            // or empty values from incomplete queries.
                            AppManager.handleQueryApp(tid, app, pkg);
                        }
                        // All three values must be non-empty. For example, /queryApp?app=a&pkg=b
                        // with no tid returns 400.
                        if (StringUtil.isEmpty(app) || StringUtil.isEmpty(pkg) || StringUtil.isEmpty(tid)) {
                            return badRequest("Params error: Quick params is empty");
                        } else {
                            if (ObjectUtil.isNotNull(callback)) {
                                // MessageManager's onRequest reads only event_type from this map,
                                // so it broadcasts null when the query has none.
                                callback.onRequest(MessageManager.INSTALL_ACTION, params);
                            }
                        }
                    }
                    break;
                    default: {
                        // An unknown GET path, for example /foo, returns 501.
                        return sendError("Not implemented function:" + uri, "501", HttpResponse.HttpStatus.NOT_IMPLEMENTED);
                    }
                }
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while handling a GET becomes a 500 whose message includes the
            // exception text.
            return sendError("Server error:" + e.getMessage(), "500", HttpResponse.HttpStatus.INTERNAL_ERROR);

        }
        // Reached for every method other than GET and OPTIONS, for example POST.
        return sendError("Server error", "500", HttpResponse.HttpStatus.INTERNAL_ERROR);
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    /**
     * 消息回调
     */
    public interface MessageCallback {
        void onMessage(String msg);

        void onRequest(String action, Map<String, List<String>> params);
    }
}
