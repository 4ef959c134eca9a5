/*
 * Builds parameter maps for SDK requests through one shared instance. buildSdkParams and
 * buildPlainParams gather the same values under short or full key names: a fresh random string,
 * the package name and signature, the client type, a fixed version string and a brand|model|OS
 * device string. Only the short-key variant may add an i7 signature computed over the map.
 * buildExtraParams pairs a code, message and JSON payload with the package name and signature.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数构建类
 */
public class RequestParamBuilder {
    private static volatile RequestParamBuilder instance;

    private RequestParamBuilder() {
    }

    /**
     * 获取构建类单例
     */
    public static RequestParamBuilder getInstance() {
        if (instance == null) {
            synchronized (RequestParamBuilder.class) {
                if (instance == null) {
                    instance = new RequestParamBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * 构建 SDK 参数（键名为缩写）
     */
    public Map<String, Object> buildSdkParams(String appId, Context context) {
        Map<String, Object> map = new HashMap<>();
        // Generated anew on each call, so two maps built for the same appId differ in this value.
        String randoms = RandomGeneraterUtils.generateRandoms();
        String packageName = DeviceInfo.getInstance().getPackageName(context);
        String packageSign = DeviceInfo.getInstance().getPackageSign(context);
        // Fields are joined with "|" in brand, model, OS order, so brand X, model Y and OS 10 give
        // "X|Y|10".
        String device = DeviceInfo.getInstance().getDeviceBrand() + "|" + DeviceInfo.getInstance().getDeviceModel() + "|" + DeviceInfo.getInstance().getOsVersion();
        map.put("i9", packageSign);
        map.put("i1", appId);
        map.put("i3", SdkConfig.clientType);
        map.put("i8", packageName);
        map.put("i2", randoms);
        // The same literal is written in buildPlainParams; changing one without the other makes
        // the two maps report different versions.
        map.put("i5", "2.4.5.8");
        map.put("i6", device);
        // Any other signMode leaves i7 out entirely.
        if (SdkConfig.signMode == 0) {
            // 根据已有参数与 appId 计算 i7
            String i7 = RequestSigner.sign(map, RequestSigner.getSignKey(appId));
            // Added only after signing, so the signature covers the seven other entries but not i7
            // itself; any new entry meant to be signed must be put before the sign call.
            map.put("i7", i7);
        }
        return map;
    }

    /**
     * 构建附加参数
     */
    public Map<String, Object> buildExtraParams(String code, String message, JSONObject data, Context context) {
        String packageName = DeviceInfo.getInstance().getPackageName(context);
        String packageSign = DeviceInfo.getInstance().getPackageSign(context);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("a7", code);
        paramMap.put("a5", message);
        // The JSONObject is stored as an object, not converted to a string.
        paramMap.put("a8", data);
        paramMap.put("ab", packageName);
        paramMap.put("ac", packageSign);
        return paramMap;
    }

    /**
     * 构建 SDK 参数（键名为明文）
     */
    public Map<String, Object> buildPlainParams(String appId, Context context) {

        String randoms = RandomGeneraterUtils.generateRandoms();
        String packageName = DeviceInfo.getInstance().getPackageName(context);
        String packageSign = DeviceInfo.getInstance().getPackageSign(context);
        String device = DeviceInfo.getInstance().getDeviceBrand() + "|" + DeviceInfo.getInstance().getDeviceModel() + "|" + DeviceInfo.getInstance().getOsVersion();
        // Keys map to buildSdkParams as packageSign=i9, appId=i1, client=i3, packageName=i8,
        // randoms=i2, version=i5, device=i6, and no signature is added.
        Map<String, Object> map = new HashMap<>();
        map.put("packageSign", packageSign);
        map.put("appId", appId);
        map.put("client", SdkConfig.clientType);
        map.put("packageName", packageName);
        map.put("randoms", randoms);
        map.put("version", "2.4.5.8");
        map.put("device", device);
        return map;
    }
}
