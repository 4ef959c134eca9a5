/*
 * Fetches the real-name sync display data for a user with one JSON POST and maps the response into
 * a VerifiedExchangeModel wrapped in an OpenResult. fetchDto checks its inputs, sends the access
 * token in two headers and source_from in the body, and turns transport failures into
 * NETWORK_ERROR. A successful response's "data" object is read field by field with optString, so a
 * missing field becomes an empty string rather than an error. It is called synchronously and
 * blocks on the network, which is why the launcher runs it on a background task.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.data.remote.api;

import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager;
import com.bytedance.sdk.open.aweme.core.OpenResult;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.openverifiedexchange.core.utils.ErrorUtil;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenVerifiedExchangeApi {

    private final static String TAG = "OpenVerifiedExchangeApi";

    private final static String BASE_URL = "https://open-client.douyin.com";

    private final static String BASE_BOE_URL = "http://open-client-boe.douyin.com";

    private final static String PATH = "/aweme/v1/open/auth/info/real_name";


    /**
     * Returns PARAMS_ERROR before any network call when either argument is null or empty; both
     * values are required by the server request.
     */
    public OpenResult<VerifiedExchangeModel> fetchDto(String accessToken, String sourceFrom) {

        if (TextUtils.isEmpty(accessToken)) {
            LogUtils.e(TAG, "requestVerifiedExchange accessToken is empty");
            return new OpenResult<VerifiedExchangeModel>(ErrorUtil.ErrorCode.PARAMS_ERROR,
                    ErrorUtil.ErrorMsg.PARAMS_ERROR);
        }

        if (TextUtils.isEmpty(sourceFrom)) {
            LogUtils.e(TAG, "requestVerifiedExchange sourceFrom is empty");
            return new OpenResult<VerifiedExchangeModel>(ErrorUtil.ErrorCode.PARAMS_ERROR,
                    ErrorUtil.ErrorMsg.PARAMS_ERROR);
        }

        Map<String, String> headers = new HashMap<String, String>();
        // The same token is sent in both headers.
        headers.put("access-token", accessToken);
        headers.put("bd-ticket-guard-target", accessToken);

        JSONObject requestData = new JSONObject();
        try {
            requestData.put("source_from", sourceFrom);
        } catch (JSONException e) {
            LogUtils.e(TAG, "request json body construct fail");
            return new OpenResult<VerifiedExchangeModel>(ErrorUtil.ErrorCode.PARAMS_ERROR,
                    e.getMessage());
        }

        // Requests always go to BASE_URL.
        String url = BASE_URL + PATH;

        OpenHostResponse result = OpenNetworkManager.with(DouYinSdkContext.inst().getContext()).postJson(url, requestData, headers);
        // A null response, a non-success status or a missing body all collapse into one
        // NETWORK_ERROR (-3) result.
        if (result == null
                || !result.isSuccessful()
                || result.body == null) {
            LogUtils.e(TAG, "request verified exchange data error");
            return new OpenResult<VerifiedExchangeModel>(
                    ErrorUtil.ErrorCode.NETWORK_ERROR,
                    ErrorUtil.ErrorMsg.NETWORK_ERROR);
        }

        JSONObject data = result.body.jsonBody().optJSONObject("data");
        try {
            // agreement is always passed as an empty string. enable becomes true only when the
            // field reads "true" in any case; a JSON boolean true also matches because optString
            // turns it into "true", while a missing field gives "" and so false.
            return new OpenResult<VerifiedExchangeModel>(
                    ErrorUtil.ErrorCode.SUCCESS,
                    "success",
                    new VerifiedExchangeModel(
                        // 开发者名称
                        data.optString("client_name"),
                        // 开发者ICON
                        data.optString("client_icon"),
                        // user名称
                        data.optString("source_name"),
                        // user ICON
                        data.optString("source_icon"),
                        // ID_code
                        data.optString("id_code"),
                        // user name
                        data.optString("name"),
                        // 协议文本
                        "",
                        // 开发者类型
                        data.optString("client_type"),
                        // 开发者应用类型
                        data.optString("client_app_type"),
                        // 是否启用该能力
                        data.optString("enable").equalsIgnoreCase("true") ? true : false,
                        // desc 文案数组
                        OpenVerifiedExchangeApi.toStringArray(data.optJSONArray("desc"))
                    )
            );
        } catch (NullPointerException e) {
            // If the response has no "data" object, data is null and the first optString throws;
            // that case is reported as NETWORK_ERROR with its own message.
            LogUtils.e(TAG, "verified exchange data opt error");
            return new OpenResult<VerifiedExchangeModel>(
                    ErrorUtil.ErrorCode.NETWORK_ERROR,
                    "verified exchange data opt error");
        }
    }

    /**
     * Converts a JSON array into strings element by element, coercing non-string values. For
     * example, ["a", 1] gives {"a", "1"}, and a null array gives an empty array, so callers never
     * receive null.
     */
    public static String[] toStringArray(JSONArray arrays) {
        if (arrays == null) {
            return new String[0];
        }
        String[] strings = new String[arrays.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = arrays.optString(i);
        }
        return strings;
    }

}
