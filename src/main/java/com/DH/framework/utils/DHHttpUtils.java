/*
 * Sends asynchronous GET, form POST and JSON POST requests through OkHttp and hands each result to
 * a DHHttpCallBack. Each public request method checks the URL and the network, builds a new
 * OkHttpClient and adds device headers from addHeader. Every client shares the static host-keyed
 * cookie jar. A 2xx reply goes to handlerResponse and a 404 fails at once. Other errors go to
 * handleRetryOnFailure, which calls the same request method again: first with fewer retries, then
 * once against a spare host read from CacheManager. Each attempt's timing is reported by
 * reflection, and failures are logged unless the cached httpERRTrack filter matches.
 */
package com.dh.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebSettings;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHHttpUtils {
    /**
     * Request kind tags; handleRetryOnFailure switches on them to re-issue a failed call through
     * get, post or postJson.
     */
    private static final int REQUEST_TYPE_GET = 1;//get 请求方式
    private static final int REQUEST_TYPE_POST_FORM = 2;//post 表单请求方式
    private static final int REQUEST_TYPE_POST_JSON = 3;//post json请求方式
    /**
     * Null default charset; the charset argument is passed along through retries, but
     * handlerResponse decodes the body as UTF-8 regardless.
     */
    protected static final String DEFAULT_CHARSET = null;
    /**
     * With the default of 1 and a configured spare host, a call makes at most three attempts: the
     * original, one same-URL retry, then one spare-host attempt.
     */
    protected final static int DEFAULT_RETRIES = 1;
    /**
     * Seconds, used as the OkHttp connect timeout; a timeOut argument of 0 also falls back to this
     * value.
     */
    protected static final int DEFAULT_SINGLE_TRY_TIMEOUT = 10;//单次请求超时时间

    /**
     * Host name to the cookies last saved for it, backing the cookieJar that every client built
     * here uses.
     */
    private static ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();
    private static CookieJar cookieJar = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            Log.d("cookie save host:" + url);
            // Cookies are keyed by host only and each response replaces the whole list for that
            // host. The map is shared by all clients and OkHttp threads and is thread-safe.
            cookieStore.put(url.host(), cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = cookieStore.get(url.host());
            if (cookies == null) {
                cookies = new ArrayList<>();
            }
            return cookies;
        }
    };

    /**
     * Builds the header set for a request: User-Agent, channel-id, then one header per key listed
     * by DHAndroidUtils.headers() whose value from DHAndroidUtils.tool is non-empty. The headerMap
     * is the same map that is sent as the request parameters.
     */
    private static Headers addHeader(Context c, ConcurrentHashMap<String, String> headerMap) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("User-Agent", getUserAgent(c));
        // channel-id is filled from the "channel" entry of headerMap; otherwise the header is
        // sent empty.
        builder.add("channel-id", (headerMap == null || !headerMap.containsKey("channel")) ? "" : headerMap.get("channel"));
        JSONArray array;
        array = DHAndroidUtils.headers();
        // Keys in this list are skipped even when DHAndroidUtils.headers() lists them, so no
        // android_id header is sent.
        String[] removeKeys = {"android_id"};
        List<String> removeList = new ArrayList<>(Arrays.asList(removeKeys));
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    String key = array.getString(i);
                    if (removeList.contains(key)) {
                        continue;
                    }
                    // Each key is handled in its own try, so a key that throws only drops its own
                    // header and the loop goes on; for example a key "a_b" becomes the header name
                    // "a-b".
                    String value = DHAndroidUtils.tool(c, key);

                    if (!TextUtils.isEmpty(value)) {
                        //key 中的下划线改为中划线
                        builder.add(key.replace('_', '-'), value);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.build();
    }

    /**
     * Returns the WebView default user agent, or the http.agent system property before API 17 or
     * if the WebView call throws, with every non-printable or non-ASCII character escaped.
     */
    @SuppressLint("NewApi")
    private static String getUserAgent(Context c) {
        String ua = "";
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                ua = WebSettings.getDefaultUserAgent(c);
            } catch (Exception e) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = ua.length(); i < length; i++) {
            char ch = ua.charAt(i);
            if (ch > 31 && ch < 127) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /**
     * This overload and the others below always return null; the result is delivered only through
     * callBack, after the request is queued.
     */
    public static <T> HttpClient get(Context c, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callBack) {
        get(c, url, params, callBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET);
        return null;
    }

    public static <T> HttpClient get(Context c, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callBack, int timeOut) {
        get(c, url, params, callBack, timeOut, DEFAULT_RETRIES, DEFAULT_CHARSET);
        return null;
    }

    public static <T> HttpClient get(Context c, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callBack, int timeOut, int restTimes) {
        get(c, url, params, callBack, timeOut, restTimes, DEFAULT_CHARSET);
        return null;
    }

    /**
     * The java.net CookieStore given here is carried into GET retries but is not handed to OkHttp;
     * cookies come from the static cookieJar.
     */
    public static <T> HttpClient get(Context c, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callBack, CookieStore cookieStore) {
        get(c, url, params, callBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
        return null;
    }

    public static <T> HttpClient get(Context c, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callBack, int timeOut, CookieStore cookieStore) {
        get(c, url, params, callBack, timeOut, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
        return null;
    }

    public static <T> HttpClient get(Context c, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callBack, int timeOut, int restTimes, String charset) {
        get(c, url, params, callBack, timeOut, restTimes, charset, null);
        return null;
    }

    /**
     * get 请求
     * @param c
     * @param url
     * @param params
     * @param callBack
     * @param timeOut 超时时间,单次请求超时时间
     * @param restTimes 重试次数
     * @param charset
     * @param cookieStore
     */
    public static <T> void get(final Context c, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callBack, final int timeOut, final int restTimes, final String charset, final CookieStore cookieStore) {
        // A null, empty or non-web URL fails at once with code 0 on the calling thread, before any
        // network check.
        if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url.toString()).matches()) {
            callBack.onFailure(null, 0, "url is null " + url);
            return;
        }
        // isNetValid has already reported code -1 to callBack when it returns false, so this
        // method just stops.
        if (!isNetValid(c, callBack)) {
            return;
        }
        // Built once and reused as the request URL, the DNS key and the scheme test.
        final StringBuilder absUrl = new StringBuilder();
        //统一添加dhunion_version 版本
        absUrl.append((url).contains("?") ? (url + "&dhunion_version=2.64&dhfre_v=1.8.7.2") : (url + "?dhunion_version=2.64&dhfre_version=1.8.7.2"));
        if (null != params && params.keySet().size() > 0) {
            Iterator<String> keySet = params.keySet().iterator();
            while (keySet.hasNext()) {
                String key = keySet.next();
                absUrl.append("&");
                absUrl.append(Uri.encode(key));
                absUrl.append("=");
                // Keys and values are URL-encoded (UTF-8), so spaces, '&', '=' and '+' reach the
                // server as the caller gave them.
                absUrl.append(Uri.encode(params.get(key)));
            }
        }
        // Logs the URL without the added query and the raw, unencoded parameters.
        Log.d("get url: " + url + ", params: " + toString(params));
        // A new client is built for each call. Both branches set the same DNS, cookie jar and
        // connect timeout, and the DNS flag is true only when restTimes is 0, the last same-host
        // attempt.
        OkHttpClient okHttpClient = absUrl.toString().startsWith("https") ? new OkHttpClient.Builder().dns(DhHttpDns.getInstance(absUrl.toString(), restTimes == 0)).cookieJar(cookieJar).connectTimeout(timeOut == 0 ? DEFAULT_SINGLE_TRY_TIMEOUT : timeOut, TimeUnit.SECONDS).build() : new OkHttpClient.Builder().connectTimeout(timeOut == 0 ? DEFAULT_SINGLE_TRY_TIMEOUT : timeOut, TimeUnit.SECONDS).cookieJar(cookieJar).dns(DhHttpDns.getInstance(absUrl.toString(), restTimes == 0)).build();
        // addHeader reads the "channel" value from params, so that entry both goes into the query
        // string and sets the channel-id header.
        Request request = new Request.Builder().get().url(absUrl.toString()).headers(addHeader(c, params)).build();

        //统计http请求时间相关
        final long readyRequest = System.currentTimeMillis();

        // Both callbacks run on an OkHttp worker thread. The time is measured from just before
        // enqueue, so it includes time spent waiting in the dispatcher queue.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //统计http请求时间相关
                long interval = System.currentTimeMillis() - readyRequest;
                callBack.setRequestTime(interval);
                addRequestTaken(url, interval);
                String errMsg = "url:" + url + ",IOException";
                if (e != null) {
                    errMsg = "url:" + url + "," + e.toString();
                }
                // A null exception still gives a message, so the retry logic and the error filter
                // always get a non-null errMsg.
                handleRetryOnFailure(c, url, params, callBack, timeOut, restTimes, charset, cookieStore, errMsg, REQUEST_TYPE_GET);
            }

            @Override
            public void onResponse(Call call, Response response) {
                //统计http请求时间相关
                long interval = System.currentTimeMillis() - readyRequest;
                callBack.setRequestTime(interval);
                addRequestTaken(url, interval);
                int code = response.code();
                // Only 200..299 counts as success. 404 ends the request without a retry or spare
                // host, and every other code, including 3xx that OkHttp did not follow, goes
                // through the retry logic.
                if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                    handlerResponse(c, callBack, response);
                } else {
                    String errMsg = "url:" + url + " ,code: " + code;
                    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        handle404(c, url, callBack, errMsg);
                    } else {
                        handleRetryOnFailure(c, url, params, callBack, timeOut, restTimes, charset, cookieStore, errMsg, REQUEST_TYPE_GET);
                    }
                }
            }
        });

    }

    /**
     * Uses the default timeout and retry count; the JSON path takes no CookieStore, and its
     * retries pass none.
     */
    public static <T> HttpClient postJson(Context c, String url, ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callBack) {
        postJson(c, url, params, callBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET);
        return null;
    }

    /**
     * Sends params as one flat JSON object whose values are all strings; the validation, routing
     * and retry steps match get, but retries re-enter postJson.
     */
    public static <T> void postJson(final Context c, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callBack, final int timeOut, final int retryTimes, final String charset) {
        if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url.toString()).matches()) {
            callBack.onFailure(null, 0, "url is null " + url);
            return;
        }
        if (!isNetValid(c, callBack)) {
            return;
        }
        // Same settings as in get, but the DNS key is the caller's URL, since no query string is
        // added on this path.
        OkHttpClient client = url.startsWith("https") ? new OkHttpClient
                .Builder().cookieJar(cookieJar).dns(DhHttpDns.getInstance(url, retryTimes == 0))
                .connectTimeout(timeOut == 0 ? DEFAULT_SINGLE_TRY_TIMEOUT : timeOut, TimeUnit.SECONDS)
                .build() : new OkHttpClient
                .Builder().connectTimeout(timeOut == 0 ? DEFAULT_SINGLE_TRY_TIMEOUT : timeOut, TimeUnit.SECONDS)
                .cookieJar(cookieJar).dns(DhHttpDns.getInstance(url, retryTimes == 0))
                .build();
        Log.d("post url: " + url + ", params: " + toString(params));
        // For each key, org.json's put with a null value removes the key, so entries with null
        // values are left out of the body.
        JSONObject json = new JSONObject();
        if (null != params) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    json.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The body is always UTF-8 JSON; an empty or null params map sends "{}".
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Request request = new Request.Builder().url(url).headers(addHeader(c, params)).post(body).build();
        //统计http请求时间相关
        final long readyRequest = System.currentTimeMillis();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //统计http请求时间相关
                long interval = System.currentTimeMillis() - readyRequest;
                callBack.setRequestTime(interval);
                addRequestTaken(url, interval);
                String errMsg = "url:" + url + ",IOException";
                if (e != null) {
                    errMsg = "url:" + url + "," + e.toString();
                }
                // The CookieStore argument is null here, since postJson has none to carry into a
                // retry.
                handleRetryOnFailure(c, url, params, callBack, timeOut, retryTimes, charset, null, errMsg, REQUEST_TYPE_POST_JSON);
            }

            @Override
            public void onResponse(Call call, Response response) {
                //统计http请求时间相关
                long interval = System.currentTimeMillis() - readyRequest;
                callBack.setRequestTime(interval);
                addRequestTaken(url, interval);
                int code = response.code();
                if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                    handlerResponse(c, callBack, response);
                } else {
                    String errMsg = "url:" + url + " ,code: " + code;
                    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        handle404(c, url, callBack, errMsg);
                    } else {
                        handleRetryOnFailure(c, url, params, callBack, timeOut, retryTimes, charset, null, errMsg, REQUEST_TYPE_POST_JSON);
                    }
                }
            }
        });
    }

    /**
     * Form POST with the default 10-second timeout and one retry; the result arrives only through
     * callBack.
     */
    public static <T> HttpClient post(Context c, String url, ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callBack) {
        post(c, url, params, callBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET);
        return null;
    }

    public static <T> HttpClient post(Context c, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callBack, int timeOut) {
        post(c, url, params, callBack, timeOut, DEFAULT_RETRIES, DEFAULT_CHARSET);
        return null;
    }

    public static <T> HttpClient post(Context c, String url, ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callBack, final int timeOut, final int retryTimes) {
        post(c, url, params, callBack, timeOut, retryTimes, DEFAULT_CHARSET);
        return null;
    }

    public static <T> HttpClient post(Context c, String url, ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callBack, CookieStore cookieStore) {
        post(c, url, params, callBack, DEFAULT_SINGLE_TRY_TIMEOUT, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
        return null;
    }

    public static <T> HttpClient post(Context c, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callBack, int timeOut, CookieStore cookieStore) {
        post(c, url, params, callBack, timeOut, DEFAULT_RETRIES, DEFAULT_CHARSET, cookieStore);
        return null;
    }

    public static <T> HttpClient post(Context c, String url, ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callBack, final int timeOut, final int retryTimes, final String charset) {
        post(c, url, params, callBack, timeOut, retryTimes, charset, null);
        return null;
    }

    /**
     * post 请求
     * @param c
     * @param url
     * @param params
     * @param callBack
     * @param timeOut 单次请求超时时间
     * @param retryTimes 失败后重试次数
     * @param charset
     */
    public static <T> void post(final Context c, final String url, final ConcurrentHashMap<String, String> params, final DHHttpCallBack<T> callBack, final int timeOut, final int retryTimes, final String charset, final CookieStore cookieStore) {
        // Same URL and network checks as get, failing with code 0 or -1 before any request is
        // built.
        if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url.toString()).matches()) {
            callBack.onFailure(null, 0, "url is null " + url);
            return;
        }
        if (!isNetValid(c, callBack)) {
            return;
        }
        // Only the https branch gets its own pool, which keeps up to 50 idle connections for 30
        // seconds; the client is still rebuilt on each call.
        OkHttpClient client = url.startsWith("https") ? new OkHttpClient
                .Builder().dns(DhHttpDns.getInstance(url, retryTimes == 0))
                .connectionPool(new ConnectionPool(50, 30, TimeUnit.SECONDS)).cookieJar(cookieJar)
                .connectTimeout(timeOut == 0 ? DEFAULT_SINGLE_TRY_TIMEOUT : timeOut, TimeUnit.SECONDS)
                .build() : new OkHttpClient
                .Builder().connectTimeout(timeOut == 0 ? DEFAULT_SINGLE_TRY_TIMEOUT : timeOut, TimeUnit.SECONDS)
                .cookieJar(cookieJar).dns(DhHttpDns.getInstance(url, retryTimes == 0))
                .build();
        // Only the key set is logged on this path, not the values.
        Log.d("post url: " + url + ", params: " + (null == params ? "" : params.keySet()));
        // Starts as an empty form, so a null params map still posts a body of length 0.
        FormBody body = new FormBody.Builder().build();
        FormBody.Builder builder = new FormBody.Builder();
        if (null != params) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A null value becomes an empty string, so the field is still sent, for example
                // "k=".
                builder.add(key, params.get(key) == null ? "" : params
                        .get(key));
            }
            body = builder.build();
        }
        Request request = new Request.Builder().url(url).headers(addHeader(c, params)).post(body).build();

        //统计http请求时间相关
        final long readyRequest = System.currentTimeMillis();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //统计http请求时间相关
                long interval = System.currentTimeMillis() - readyRequest;
                callBack.setRequestTime(interval);
                addRequestTaken(url, interval);
                String errMsg = "url:" + url + ",IOException";
                if (e != null) {
                    errMsg = "url:" + url + "," + e.toString();
                }
                handleRetryOnFailure(c, url, params, callBack, timeOut, retryTimes, charset, null, errMsg, REQUEST_TYPE_POST_FORM);
            }

            @Override
            public void onResponse(Call call, Response response) {
                //统计http请求时间相关
                long interval = System.currentTimeMillis() - readyRequest;
                callBack.setRequestTime(interval);
                addRequestTaken(url, interval);
                int code = response.code();
                if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                    handlerResponse(c, callBack, response);
                } else {
                    String errMsg = "url:" + url + " ,code: " + code;
                    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        handle404(c, url, callBack, errMsg);
                    } else {
                        handleRetryOnFailure(c, url, params, callBack, timeOut, retryTimes, charset, null, errMsg, REQUEST_TYPE_POST_FORM);
                    }
                }
            }
        });
    }

    /**
     * Joins entries as "k1=v1&k2=v2" for logging, with no encoding. A null map gives "", and a
     * null value prints as "null".
     */
    public static String toString(ConcurrentHashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (null != params) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(key);
                builder.append("=");
                builder.append(params.get(key));

            }
        }
        return builder.toString();
    }

    public static String parseHost(String url) {
        String host = url;
        try {
            URL uri = new URL(url);
            host = uri.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    /**
     * A null context counts as connected. With no active network, the callback, if any, gets code
     * -1, the error is logged and false is returned even when callBack is null.
     */
    public static <T> boolean isNetValid(Context context, DHHttpCallBack<T> callBack) {
        if (context != null && !DHDeviceUtils.isNetConnected(context)) {
            String errInfo = "device has no active network";
            if (callBack != null) {
                callBack.onFailure(null, -1, errInfo);
                DHLogger.e("000000::SDK_CLIENT_NETWORK_ERR", "401", DHLogJson.Json().log(errInfo).toJson());
            }
            return false;
        }
        return true;
    }

    /**
     * Logs the 404 through the filtered tracker, then fails the callback with code 1 and a null
     * exception, skipping both retries and spare hosts.
     */
    private static <T> void handle404(Context context, String url, DHHttpCallBack<T> callBack, String msg) {
        //这里的异常是404，就不去切换domain重试了
        trackHttpFail(msg);
        handlerResponseFail(context, callBack, null, "url:" + url + " fail :" + msg);
    }

    /**
     * Reads the body, then calls onSuccess with the text cast to T, or onFailure with code 1.
     * Delivery is on the UI thread when the context is an Activity, and on the OkHttp thread
     * otherwise.
     */
    private static <T> void handlerResponse(final Context c, final DHHttpCallBack<T> callBack, Response response) {
        String content = "";
        int len = 0;
        // The body is read whole and decoded as UTF-8, whatever charset was passed or the server
        // sends. A read error is reported as a failure, not as a success with an empty body.
        // The response body is not closed here.
        InputStream in = response.body().byteStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            content = out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            handlerResponseFail(c, callBack, e, "url:" + response.request().url() + " fail :" + e);
            return;
        }
        final int code = response.code();
        final String finalContent = content;
        // Only an Activity context can post to the main thread here; any other context, or null,
        // runs the callback directly on the worker thread.
        if (c != null && c instanceof Activity) {
            ((Activity) c).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        // The code is checked again, though every shown caller only passes 2xx
                        // responses.
                        if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                            callBack.onSuccess((T) finalContent);
                        } else {
                            callBack.onFailure(null, 1, finalContent);
                        }
                    }
                }
            });
        } else if (callBack != null) {
            if (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE) {
                callBack.onSuccess((T) finalContent);
            } else {
                callBack.onFailure(null, 1, finalContent);
            }

        }
    }

    /**
     * Reports a failure with code 1 on the UI thread for an Activity context, and inline
     * otherwise; a null callBack makes this a no-op.
     */
    private static <T> void handlerResponseFail(Context c, final DHHttpCallBack<T> callBack, final IOException e, final String content) {
        if (c != null && c instanceof Activity) {
            ((Activity) c).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onFailure(e, 1, content);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onFailure(e, 1, content);
            }
        }
    }

    /**
     * 根据不同情况处理网络请求回调
     * @param c
     * @param url
     * @param params
     * @param callBack
     * @param timeOut 单次请求超时时间
     * @param restTimes 重试次数
     * @param charset
     * @param cookieStore
     * @param errMsg httlog报错信息
     * @param requestType 请求方式
     */
    private static <T> void handleRetryOnFailure(Context c, String url, ConcurrentHashMap<String, String> params, DHHttpCallBack<T> callBack, int timeOut, int restTimes, String charset, CookieStore cookieStore, String errMsg, int requestType) {
        // Starts as the failed URL and changes only on the spare-host branch.
        String newUrl = url;
        boolean needNewRequest = false;
        trackHttpFail(errMsg);
        //更新网络请求时间
        timeOut = refreshTimeout(timeOut);
        // Stays equal to restTimes when it is below 0, which then leads to the final failure.
        int retryTime = restTimes;
        //如有重试机会，则重试,否则切换线路重试1次
        if (restTimes > 0) {
            // onRetry gets the remaining count before the new attempt. For example, with restTimes
            // 1 it gets 1, and the retry runs with 0.
            callBack.onRetry(restTimes);
            retryTime = restTimes - 1;
            needNewRequest = true;
        } else if (restTimes == 0) {
            // Setting -1 means that, if the spare-host attempt also fails, the next pass matches
            // neither branch and reports the final failure.
            retryTime = -1;
            // An empty result means no spare host is configured for this host, so needNewRequest
            // stays false and the call fails now.
            newUrl = switchSpareUrl(c, url);
            if (!TextUtils.isEmpty(newUrl)) {
                callBack.onRetry(0);
                needNewRequest = true;
            }
        }

        // The re-issued call runs its URL and network checks again. It builds a new client and may
        // itself retry, so each chain ends when the count falls below 0.
        if (needNewRequest) {
            switch (requestType) {
                case REQUEST_TYPE_GET:
                    get(c, newUrl, params, callBack, timeOut, retryTime, charset, cookieStore);
                    break;
                case REQUEST_TYPE_POST_FORM:
                    post(c, newUrl, params, callBack, timeOut, retryTime, charset);
                    break;
                case REQUEST_TYPE_POST_JSON:
                    postJson(c, newUrl, params, callBack, timeOut, retryTime, charset);
                default:
                    break;
            }
        } else {
            // The message names the URL of the failed attempt, which may already be the spare-host
            // URL.
            handlerResponseFail(c, callBack, null, "url:" + url + " fail :" + errMsg);
        }
    }

    /**
     * 添加http请求时间
     * @param url
     * @param requestTaken
     */
    private static void addRequestTaken(String url, long requestTaken) {
        // The time is reported to DHPlatform by reflection; any exception, such as a missing class
        // or method, is only logged, so timing never breaks the request.
        try {
            Reflection.invokeStaticMethod("com.dh.platform.DHPlatform", "addRequestTaken", new Class[]{String.class, long.class}, url, requestTaken);
        } catch (Exception e) {
            Log.e("DHHttpUtils addRequestTaken exception:" + e.toString());
        }
    }

    /**
     * 超时时间为7秒时改为默认的10秒
     *
     * @return
     */
    private static int refreshTimeout(int timeOut) {
        // Only the exact value 7 is raised to 10 for the next attempt; for example 7 becomes 10,
        // while 5 and 15 are kept.
        if (DEFAULT_SINGLE_TRY_TIMEOUT - 3 == timeOut) {
            timeOut = DEFAULT_SINGLE_TRY_TIMEOUT;
        }
        return timeOut;
    }

    /**
     * 根据httpERRTrack配置判断是否需要上报http错误
     *
     * @param info
     */
    private static void trackHttpFail(String info) {
        // Logs the error under a fixed tag unless one of the configured filter strings occurs in
        // the message.
        if (!isFiltered(info)) {
            DHLogger.e("000000::SDK_CLIENT_HTTP_ERR", "401", DHLogJson.Json().log(info).toJson());
        }
    }

    /**
     * 判断是否是http错误过滤列表
     *
     * @param info
     * @return true 过滤，否则不过滤
     */
    public static boolean isFiltered(String info) {
        // Expects the cached "httpERRTrack" value to be a JSON object. A missing value or
        // unparsable JSON means nothing is filtered.
        boolean isFiltered = false;
        if (TextUtils.isEmpty(CacheManager.getString("httpERRTrack"))) {
            Log.i("未配置httpERRTrack");
        } else {
            try {
                JSONObject httpERRTrackObj = new JSONObject(CacheManager.getString("httpERRTrack"));
                // A config without a "filter" array gives a null filterArray, and nothing is
                // filtered.
                JSONArray filterArray = httpERRTrackObj.optJSONArray("filter");
                for (int i = 0; filterArray != null && i < filterArray.length(); i++) {
                    Log.d(filterArray.getString(i));
                    if (info.contains(filterArray.getString(i))) {
                        isFiltered = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isFiltered;
    }

    /**
     * 根据原生链接获取备用链接
     *
     * @param rawUrl
     * @return
     */
    public static String switchSpareUrl(Context context, String rawUrl) {
        // Returns rawUrl with its host swapped for the configured spare host, or "" when rawUrl is
        // empty, the host cannot be read or no spare host is mapped.
        String newUrl = "";
        if (!TextUtils.isEmpty(rawUrl)) {
            String originHost = DHHttpUtils.parseHost(rawUrl);
            if (TextUtils.isEmpty(originHost)) {
                Log.d("获取host失败");
            } else {
                String spareHost = getSpareHosts(originHost);
                if (TextUtils.isEmpty(spareHost)) {
                    Log.i(originHost + ",未配置spare hosts");
                } else {

                    newUrl = rawUrl.replace(originHost, spareHost);
                    Log.d("newUrl:" + newUrl);
                }
            }
        }
        return newUrl;
    }

    /**
     * 获取备用host
     *
     * @param host
     * @return
     */
    private static String getSpareHosts(String host) {
        // Reads the cached "sparehosts" JSON object, which maps an exact host name to its spare
        // host; a missing cache value or bad JSON gives "".
        String spareHost = "";
        if (TextUtils.isEmpty(CacheManager.getString("sparehosts"))) {
            Log.i("未配置spare hosts");
        } else {
            try {
                JSONObject finalHosts = new JSONObject(CacheManager.getString("sparehosts"));
                // A host with no entry, or with an entry that is not a string, falls back to the
                // "" default.
                spareHost = finalHosts.optString(host, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return spareHost;
    }
}
