/*
 * Drives QR-code login: startAuth fills request defaults, fetches a Base64 QR image from the
 * get_qrcode endpoint through ThreadUtils.summit, decodes it for the listener, then posts
 * PollQRCodeTask jobs that query check_qrcode until a terminal status arrives. QRCodeCheckCallback
 * reads each status and calls back into scheduleStatusPoll, checkScanned, notifyAuthSuccess or
 * notifyAuthError. The volatile state field gates further polls and listener calls, and
 * notifyAuthFinish moves it to STATE_FINISHED. The finished flag keeps a second finish, such as a
 * poll result arriving after cancel, from reaching the listener. logId, lastStatus and the static
 * identity and signature caches are shared across these calls.
 */
package com.bytedance.sdk.open.tiktok;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.authorize.model.VerifyObject;
import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager;
import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.GsonUtil;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.aweme.utils.Md5Utils;
import com.bytedance.sdk.open.aweme.utils.SignatureUtils;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.bytedance.sdk.open.douyin.api.OAuthQrCodeListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 扫码授权任务
 */
public class QRCodeAuthTask {
    private static final String TAG = "QRCodeAuthTask";

    private static final int STATE_READY = 1;
    private static final int STATE_RUNNING = 1;

    private static final int STATE_CANCELLED = 2;
    private static final int STATE_FINISHED = 3;

    /**
     * Read by scheduleStatusPoll before each poll is posted, so cancel or a finish stops further
     * polling; a poll already posted still runs its request.
     */
    private volatile int state = QRCodeAuthTask.STATE_READY;
    /**
     * Set once notifyAuthFinish has delivered a response; later finishes are logged and dropped.
     */
    private volatile boolean finished = false;

    /**
     * Log id header of the most recent response from either endpoint, reported as last_log_id in
     * the final response extras.
     */
    private String logId = "";
    /**
     * Static, so a non-empty value is reused by every task in the process whatever pkgName is
     * passed later; an empty result is not kept and is recomputed next time, and cachedSignature
     * works the same way.
     */
    private static String cachedAppIdentity;
    private static String cachedSignature;

    /**
     * The riskType passed to the constructor; the polling started in handleQRCodeData always
     * starts with 1 instead of using this value.
     */
    private int riskType;
    /**
     * Changed in place by fillRequestDefaults, then read by every fetch and check request, and its
     * state is copied into the final response.
     */
    final Authorization.Request request;
    /**
     * May be null; the requests and polling still run, but no image, scan or finish callbacks are
     * delivered.
     */
    private final OAuthQrCodeListener listener;

    /*package*/ String lastStatus = "";
    /*package*/ long pollingInterval = 1000;       // 二维码状态轮询间隔，单位毫秒(ms)

    /**
     * The polling interval comes from remote settings at construction, falling back to 1000 ms
     * when QRCodeConfigSettings.load finds none.
     */
    public QRCodeAuthTask(int riskType, Authorization.Request request, OAuthQrCodeListener listener) {
        this.riskType = riskType;
        this.request = request;
        this.listener = listener;
        this.pollingInterval = QRCodeConfigSettings.load().pollingInterval;
    }

    public void startAuth() {
        LogUtils.i(TAG, "startAuth");
        // Must come before the fetch, since handleQRCodeData and scheduleStatusPoll act only while
        // RUNNING.
        state = STATE_RUNNING;

        // Strips spaces from the scopes and sets callerPackage, which getAppIdentity and
        // getSignature need for both endpoints.
        fillRequestDefaults(request);

        // 获取二维码
        requestQRCodeAsync(request, new OpenCallback<QRCodeData>() {
            @Override
            public void onSuccess(QRCodeData data) {
                handleQRCodeData(data);
            }

            @Override
            public void onFail(int errCode, String msg) {
                LogUtils.e(TAG, "requestGetQRCode fail, errCode=" + errCode + " msg=" + msg);
                // A failed fetch ends the task at once; no polling starts.
                notifyAuthError(errCode, msg);
            }
        });
    }

    // 获取二维码结果回调
    private void handleQRCodeData(QRCodeData data) {
        // With no listener or a task no longer RUNNING, decoding is skipped but polling is still
        // requested, and scheduleStatusPoll then stops it unless the state is RUNNING.
        if (null != listener && state == STATE_RUNNING) {
            byte[] qrCodeData = null;
            try {
                // Any decode exception is caught and leaves qrCodeData null, which ends the task
                // below.
                qrCodeData = Base64.decode(data.qrCode, Base64.DEFAULT);
            } catch (Exception e) {
                LogUtils.e(TAG, "Base64.decode fail", e);
            }
            if (qrCodeData == null) {
                LogUtils.e(TAG, "Base64.decode fail, qrCodeData.qrcode=" + data.qrCode);
                notifyAuthError(-1, "decode image fail");
                // Returning here skips polling, so an undecodable image ends the task with error
                // -1.
                return;
            }
            // After the image is handed over, the first poll runs with no delay and a retry budget
            // of 1, since the third argument of scheduleStatusPoll becomes
            // PollQRCodeTask.remainingRetries; the constructor's riskType is not passed.
            listener.onGetQRCode(qrCodeData);
        }
        // 获取扫码状态
        scheduleStatusPoll(data, 0, 1);
    }

    // 执行状态轮询
    void scheduleStatusPoll(QRCodeData qrCodeData, long delay, int riskType) {
        // The one stop point for polling: after cancel or a finish the state is no longer RUNNING
        // and no task is posted.
        if (state != STATE_RUNNING) {
            LogUtils.i(TAG, "tryGetQRCodeStatus stop, state=" + state);
            return;
        }
        // The third argument is the retry budget; each PollQRCodeTask carries it to its
        // QRCodeCheckCallback, which lowers it only on a failed check.
        ThreadUtils.postDelayIO(delay, new PollQRCodeTask(this, qrCodeData, riskType));
    }

    // 检测扫码状态结果回调
    void checkScanned(String lastStatus, String status) {
        // Fires only on a change of status: lastStatus is updated after this call, so new then
        // scanned fires once, the first poll compares against the initial empty string, and
        // scanned twice in a row does not fire again.
        if (null != listener && state == STATE_RUNNING && !TextUtils.equals(status, lastStatus)) {
            listener.onQRCodeScanned();
        }
    }

    public void cancel() {
        // Only a RUNNING task can be cancelled; cancelling reports error -2, the same code used
        // for a refused scan.
        if (state == STATE_RUNNING) {
            // Set before notifying so scheduleStatusPoll refuses new polls; a poll already in
            // flight may still reach notifyAuthFinish, where the finished flag drops it.
            state = STATE_CANCELLED;
            notifyAuthError(-2, "cancel");
        }
    }

    // 通知扫码授权成功
    void notifyAuthSuccess(String code, String confirmedScopes) {
        Authorization.Response response = new Authorization.Response();
        // Success is marked by errorCode 0 with an empty message; grantedPermissions takes the
        // server's confirmed scopes string unchanged.
        response.errorCode = 0;
        response.errorMsg = "";
        response.authCode = code;
        response.grantedPermissions = confirmedScopes;
        notifyAuthFinish(response);
    }

    // 通知扫码授权失败
    void notifyAuthError(int errCode, String msg) {
        // Reached from cancel (-2), a refused (-2) or expired (-50) scan, a QR decode failure
        // (-1), a failed fetch, and a failed check once the retry budget is spent.
        Authorization.Response response = new Authorization.Response();
        response.errorCode = errCode;
        response.errorMsg = msg;
        notifyAuthFinish(response);
    }

    // 通知授权结束
    private void notifyAuthFinish(Authorization.Response response) {

        LogUtils.i(TAG, "onAuthFinish. response.errCode" + response.errorCode + " response.errMsg" + response.errorMsg);

        // The state becomes FINISHED even on a duplicate call, which stops any further polling.
        state = STATE_FINISHED;

        // Echoes the request's state and tags the extras so the receiver can tell the result came
        // from the QR flow and find the last log id.
        response.state = request.state;
        response.extras = new Bundle();
        response.extras.putString("aweme_auth_host_app", "SDK_QR_CODE");
        response.extras.putString("last_log_id", logId);

        // Checked after the response is built, so a duplicate call still changes the state but
        // never reaches the listener.
        if (finished) {
            LogUtils.e(TAG, new Throwable("onAuthFinish has callback"));
            return;
        }
        finished = true;

        if (listener != null) {
            listener.onAuthFinish(response);
        }
    }

    // 异步获取二维码
    private void requestQRCodeAsync(final Authorization.Request request,
                                    final OpenCallback<QRCodeData> callback) {
        // Hands the fetch to ThreadUtils.summit; both callback methods then run on the thread that
        // executes it.
        ThreadUtils.summit(() -> requestGetQRCode(request, callback));
    }

    private void requestGetQRCode(Authorization.Request request,
                                  final OpenCallback<QRCodeData> callback) {

        Context context = DouYinSdkContext.inst().getContext();
        // Builds a GET URL; an empty client key, state or redirect URI is sent as an empty string
        // rather than left out.
        Uri.Builder builder = Uri.parse("https://open.douyin.com/oauth/get_qrcode/").buildUpon();
        builder.appendQueryParameter("aid", "1128");
        builder.appendQueryParameter("client_key", TextUtils.isEmpty(request.clientKey) ? "" : request.clientKey);
        builder.appendQueryParameter("scope", buildScope(request));
        builder.appendQueryParameter("state", TextUtils.isEmpty(request.state) ? "" : request.state);
        builder.appendQueryParameter("next", TextUtils.isEmpty(request.redirectUri) ? "" : request.redirectUri);
        builder.appendQueryParameter("jump_type", "native");
        // optionalScope1 goes to the checked list and optionalScope0 to the unchecked list, both
        // already stripped of spaces by fillRequestDefaults.
        builder.appendQueryParameter("optional_scope_check", TextUtils.isEmpty(request.optionalScope1) ? "" : request.optionalScope1);
        builder.appendQueryParameter("optional_scope_uncheck", TextUtils.isEmpty(request.optionalScope0) ? "" : request.optionalScope0);
        JSONObject customizeParams = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null commentId leaves
            // comment_id out of the JSON.
            customizeParams.put("comment_id", request.commentId);
            customizeParams.put("source", "pc_auth");
            customizeParams.put("not_skip_confirm", "true");
        } catch (Exception ignored) {
        }
        builder.appendQueryParameter("customize_params", customizeParams.toString());
        builder.appendQueryParameter("source_from", "native");
        builder.appendQueryParameter("device_platform", "android");
        // Identity and signature are derived from callerPackage, which fillRequestDefaults sets to
        // this app's package name.
        builder.appendQueryParameter("app_identity", getAppIdentity(context, request.getCallerPackage()));
        builder.appendQueryParameter("signature", getSignature(context, request.getCallerPackage()));

        OpenHostRequest openRequest = new OpenHostRequest.Builder(builder.toString()).addHostCommonParams(false)
                .get()
                .build();
        // execute returns the response directly, so this method blocks until the request
        // completes.
        OpenHostResponse openResponse = OpenNetworkManager.with(DouYinSdkContext.inst().getContext()).execute(openRequest);
        // Recorded before success is checked, so a failed call's log id still reaches the final
        // extras.
        logId = openResponse.headers.getLogId();
        if (openResponse.isSuccessful() && null != openResponse.body) {
            try {
                String bodyString = openResponse.body.stringBody();
                ApiResponse<QRCodeData> apiResponse = GsonUtil.fromJson(bodyString, new TypeToken<ApiResponse<QRCodeData>>() {
                }.getType());
                // errorCode defaults to -1 in QRCodeData, so a reply whose data lacks error_code
                // counts as a failure here.
                if (null != apiResponse.data && apiResponse.data.errorCode == 0) {
                    callback.onSuccess(apiResponse.data);
                    return;
                }
                // A missing data object gives -1 with an empty message; otherwise the server's
                // code and description are passed on.
                int errorCode = -1;
                String errorMsg = "";
                if (apiResponse.data != null) {
                    errorCode = apiResponse.data.errorCode;
                    errorMsg = apiResponse.data.description;
                }
                callback.onFail(errorCode, errorMsg);
                return;
            } catch (Exception e) {
                // A read or parse exception falls through to the generic network failure below.
                LogUtils.e(TAG, "requestGetQRCode", e);
            }
        }
        // Reached for a non-success response, a null body or any exception above, all reported as
        // -15.
        callback.onFail(-15, "网络错误");
    }


    // 请求扫码状态
    void requestCheckQRCode(Authorization.Request request,
                            String token, final OpenCallback<QRCodeStatusData> callback) {

        // Sends the same parameters as the fetch plus the token and the current time; it runs on
        // the poll task's thread and blocks on execute.
        Context context = DouYinSdkContext.inst().getContext();
        Uri.Builder builder = Uri.parse("https://open.douyin.com/oauth/check_qrcode/").buildUpon();
        builder.appendQueryParameter("aid", "1128");
        builder.appendQueryParameter("client_key", TextUtils.isEmpty(request.clientKey) ? "" : request.clientKey);
        builder.appendQueryParameter("scope", buildScope(request));
        builder.appendQueryParameter("token", token);
        // A fresh timestamp is taken on every poll.
        builder.appendQueryParameter("timestamp", System.currentTimeMillis() + "");
        builder.appendQueryParameter("state", TextUtils.isEmpty(request.state) ? "" : request.state);
        builder.appendQueryParameter("next", TextUtils.isEmpty(request.redirectUri) ? "" : request.redirectUri);
        builder.appendQueryParameter("jump_type", "native");
        builder.appendQueryParameter("optional_scope_check", TextUtils.isEmpty(request.optionalScope1) ? "" : request.optionalScope1);
        builder.appendQueryParameter("optional_scope_uncheck", TextUtils.isEmpty(request.optionalScope0) ? "" : request.optionalScope0);

        JSONObject customizeParams = new JSONObject();
        try {
            customizeParams.put("comment_id", request.commentId);
            customizeParams.put("source", "pc_auth");
            customizeParams.put("not_skip_confirm", "true");

        } catch (Exception ignored) {
        }
        builder.appendQueryParameter("customize_params", customizeParams.toString());
        builder.appendQueryParameter("source_from", "native");
        builder.appendQueryParameter("device_platform", "android");
        builder.appendQueryParameter("app_identity", getAppIdentity(context, request.getCallerPackage()));
        builder.appendQueryParameter("signature", getSignature(context, request.getCallerPackage()));

        OpenHostRequest openRequest = new OpenHostRequest.Builder(builder.toString()).addHostCommonParams(false)
                .get()
                .build();
        OpenHostResponse openResponse = OpenNetworkManager.with(DouYinSdkContext.inst().getContext()).execute(openRequest);
        logId = openResponse.headers.getLogId();
        if (openResponse.isSuccessful()) {
            try {
                String bodyString = openResponse.body.stringBody();
                // 响应中含授权码，不输出响应内容
                LogUtils.i(TAG, "requestCheckQRCode, response received");
                ApiResponse<QRCodeStatusData> apiResponse = GsonUtil.fromJson(bodyString, new TypeToken<ApiResponse<QRCodeStatusData>>() {
                }.getType());
                // As with the fetch, only data with errorCode 0 counts as success, and
                // QRCodeCheckCallback then decides by status.
                if (null != apiResponse.data && apiResponse.data.errorCode == 0) {
                    callback.onSuccess(apiResponse.data);
                    return;
                }
                int errorCode = -1;
                String errorMsg = "";
                if (apiResponse.data != null) {
                    errorCode = apiResponse.data.errorCode;
                    errorMsg = apiResponse.data.description;
                }
                // Failures go to QRCodeCheckCallback.onFail, which polls again while the budget
                // lasts.
                callback.onFail(errorCode, errorMsg);
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "requestCheckQRCode", e);
            }
        }
        // Non-success responses and exceptions become -15 and also use up the retry budget.
        callback.onFail(-15, "网络错误");
    }

    private String getAppIdentity(Context context, String pkgName) {
        // Returns the cached value when non-empty; otherwise hashes pkgName with
        // Md5Utils.hexDigest.
        if (!TextUtils.isEmpty(cachedAppIdentity)) {
            return cachedAppIdentity;
        }
        cachedAppIdentity = Md5Utils.hexDigest(pkgName);
        return cachedAppIdentity;
    }

    private String getSignature(Context context, String pkgName) {
        if (!TextUtils.isEmpty(cachedSignature)) {
            return cachedSignature;
        }
        // Collects the MD5 signing digests for pkgName and packs them into one string through
        // SignatureUtils.
        String[] md5Signs = SignatureUtils.getMd5Signs(context, pkgName);
        cachedSignature = SignatureUtils.packageSignature(md5Signs);
        return cachedSignature;
    }

    private void fillRequestDefaults(Authorization.Request request) {
        // Fills a missing client key from the SDK context; a key already set is kept.
        if (TextUtils.isEmpty(request.clientKey)) {
            request.clientKey = DouYinSdkContext.inst().getClientKey();
        }
        if (request.scope != null) {
            // Removes spaces, so "a, b" becomes "a,b" before the scopes are sent.
            request.scope = request.scope.replace(" ", "");
        }
        if (request.optionalScope1 != null) {
            request.optionalScope1 = request.optionalScope1.replace(" ", "");
        }
        if (request.optionalScope0 != null) {
            request.optionalScope0 = request.optionalScope0.replace(" ", "");
        }
        // Always replaced with this app's package name, whatever the caller set.
        request.callerPackage = DouYinSdkContext.inst().getContext().getPackageName();
    }

    private String buildScope(Authorization.Request request) {
        // Joins scope and the verify scope with a comma, e.g. scope "user_info" and verifyScope
        // "mobile" give "user_info,mobile"; when only one is set, no comma is added.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(request.scope)) {
            builder.append(request.scope);
        }
        VerifyObject verifyObject = request.verifyObject;
        if (verifyObject != null && !TextUtils.isEmpty(verifyObject.verifyScope)) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(request.verifyObject.verifyScope);
        }

        // Spaces are stripped again because verifyScope is not cleaned by fillRequestDefaults.
        return builder.toString().replace(" ", "");
    }
}
