/*
 * Builds the POST that asks for the status of one reward id and parses the reply as
 * ApiResult<RewardStatus>. newInstance is the intended entry point: it fills appToken and rewardId
 * and attaches the listener. Volley then calls getHeaders and getBody while sending, and
 * parseNetworkResponse on the worker thread. getHeaders rebuilds the headers on every call, so
 * each call produces a new x-req-id and a matching x-req-sign.
 */
package com.sigmob.sdk.nova.network.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sigmob.sdk.base.utils.Ipv6Formatter;
import com.sigmob.sdk.nova.ext.ExtUtils;
import com.sigmob.sdk.nova.network.model.ApiResult;
import com.sigmob.sdk.nova.network.model.RewardStatus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 激励视频奖励状态校验接口请求。
 * <p>
 * 请求：POST {@code /v1/adx/bid/reward/status}，请求体 {@code {"reward_check_uniq":"<rewardId>"}}；
 * header：
 * <ul>
 *   <li>{@code x-req-id}    = 本次请求的随机 ID</li>
 *   <li>{@code x-req-token} = appToken</li>
 *   <li>{@code x-req-sign}  = 对 x-req-id + appToken 计算的签名</li>
 * </ul>
 * 响应解析为 {@link ApiResult}&lt;{@link RewardStatus}&gt;。
 */
public class RewardStatusRequest extends CallbackRequest<ApiResult<RewardStatus>> {

    private static final String API_URL = "https://service.example";
    private static final String STATUS_URL = API_URL + "/v1/adx/bid/reward/status";

    private String appToken;
    private String rewardId;

    public RewardStatusRequest(int method, String url, Response.ErrorListener listener) {
        // The ErrorListener argument is ignored and null is passed up, so errors reach only the
        // ResponseListener set through setListener.
        super(method, url, null);
    }

    /**
     * @param appToken  adx_token（用于 x-req-token）
     * @param rewardId  激励流水号（请求体 reward_check_uniq）
     */
    public static RewardStatusRequest newInstance(String appToken, String rewardId,
            ResponseListener<ApiResult<RewardStatus>> listener) {
        // Method and URL are fixed here, whatever the public constructor would accept.
        RewardStatusRequest request = new RewardStatusRequest(Method.POST, STATUS_URL, null);
        request.appToken = appToken;
        request.rewardId = rewardId;
        request.setListener(listener);
        return request;
    }

    public Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        // x-req-id 为本次请求的随机 ID，与 appToken 拼接后计算 x-req-sign
        String reqId = UUID.randomUUID().toString().replace("-", "");
        // The sign is the MD5 of the request id followed directly by appToken, so it changes
        // together with x-req-id.
        String reqSign = ExtUtils.md5(reqId + appToken);
        headers.put("x-req-id", reqId);
        headers.put("x-req-token", appToken);
        headers.put("x-req-sign", reqSign);
        return headers;
    }

    public byte[] buildBody() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("reward_check_uniq", rewardId);
        // Serializes the single-entry map to {"reward_check_uniq": rewardId}.
        String body = Ipv6Formatter.toJson(hashMap);
        try {
            return body.getBytes("utf-8");
        } catch (Exception e) {
            // On an encoding failure the body is null.
            return null;
        }
    }

    @Override
    public byte[] getBody() {
        return buildBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() {
        // Because this delegates to buildBuildHeaders on every call, callers must not expect the
        // same id across two calls.
        return buildHeaders();
    }

    @Override
    protected Response<ApiResult<RewardStatus>> parseNetworkResponse(NetworkResponse response) {
        try {
            // A response without data becomes a ParseError rather than an empty result.
            if (response.data == null) return Response.error(new ParseError(response));
            // Despite its name, contentType holds the charset name from the Content-Type header,
            // which Volley's parser defaults to ISO-8859-1 when none is given.
            String contentType = HttpHeaderParser.parseCharset(response.headers);
            String jsonString = new String(response.data, contentType);
            long networkTimeMs = response.networkTimeMs;
            // ParamType tells the parser the full generic type ApiResult<RewardStatus>, so the
            // data field is typed as RewardStatus.
            ApiResult<RewardStatus> result = (ApiResult<RewardStatus>) Ipv6Formatter.fromJson(jsonString,
                    new Ipv6Formatter.ParamType(ApiResult.class, new Type[]{RewardStatus.class}));
            // A cache entry is derived from the headers, but the base class disables caching, so
            // it is not stored.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable throwable) {
            // Any failure, such as an unknown charset or malformed JSON, is turned into a
            // ParseError and reaches the listener through deliverError.
            return Response.error(new ParseError(throwable));
        }
    }
}
