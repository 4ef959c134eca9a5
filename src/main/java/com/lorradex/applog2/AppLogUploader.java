/*
 * Uploads a batch of ad events as one app-log request. send builds a JSON payload from the events
 * and a device and app header, gzips it, then either encrypts it through the registered cipher
 * service or encodes it through the app-log service, and posts it. The cipher choice is read once
 * per batch, so the byte encoding and the request headers agree. When the encoded bytes come back
 * empty, the batch goes through a second post path as a JSON body. Both post paths build a
 * MonitorResult from the HTTP response in the same way, and any throwable during a send becomes a
 * 509 "service_busy" result.
 */
package com.lorradex.applog2;

import android.os.Build;
import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.monitor2.MonitorResult;
import com.lorradex.event.BaseEvent;
import com.lorradex.net.AdResponse;
import com.lorradex.net.Registration;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.remote.ApiService;
import com.lorradex.remote.AppLogService;
import com.lorradex.remote.CipherApi;
import com.lorradex.remote.DeviceInfoApi;
import com.lorradex.remote.DeviceInfoProvider;
import com.lorradex.api.AdEvent;
import com.lorradex.model.AppInfo;
import com.lorradex.model.EventConfig;
import com.lorradex.api.EventListener;
import com.lorradex.upload.SendResult;
import com.lorradex.util.EventLogger;
import com.app.storage.SignatureUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own; config, appInfo, publisherInfo, fallbackBytes and
 * appContextHolder are inherited from LogLevelDefaults.
 */
@Keep({0, 1, 198, 5})
public class AppLogUploader extends LogLevelDefaults {

    public AppLogUploader(ApiService apiService, EventListener eventListener, DeviceInfoApi deviceInfoApi, DeviceInfoProvider deviceInfoProvider, EventConfig eventConfig) {
        super(apiService, eventListener, deviceInfoApi, deviceInfoProvider, eventConfig);
    }

    // Returns null rather than a result for a null or empty list, so callers must handle a null
    // SendResult.
    @Override
    public SendResult send(List<AdEvent> list) {
        try {
            if (list != null && !list.isEmpty()) {
                // Read once and passed to both the encoder and the poster, so the body and its
                // cypher headers always come from the same choice.
                boolean useCypher = isCypherEnabled();
                JSONObject payload = buildEventPayload(list);
                byte[] compressed = gzipCompress(payload, useCypher);
                SendResult result;
                // A null array covers an encoder that returned null, and length 0 covers an empty
                // encoding; either case takes the JSON path.
                if (compressed != null && compressed.length > 0) {
                    result = postWithEncoding(AppLogUrls.getUploadUrl(), compressed, useCypher);
                } else {
                    // Compression produced nothing: send the plain JSON body (or the configured fallback bytes)
                    byte[] plainBody = this.config.useFallbackBytes() ? this.fallbackBytes : encodeBody(payload);
                    result = postPlain(AppLogUrls.getUploadUrl(), plainBody);
                }
                return result;
            }
            return null;
        } catch (Throwable th) {
            // Catches every throwable, including a failed service lookup or a cast error, and
            // reports failure with code 509.
            return new MonitorResult(false, 509, "service_busy", false, null);
        }
    }

    // Wraps the JSON text with the inherited buildRequestBody and encodes it as UTF-8; on any
    // failure it returns null, and send then posts that null as the body.
    private byte[] encodeBody(JSONObject payload) {
        try {
            return buildRequestBody(payload.toString()).toString().getBytes("utf-8");
        } catch (Throwable th) {
            return null;
        }
    }

    // Posts the encoded bytes and derives the result from the response. A 200 whose body fails
    // isSuccess gives serverRejected true and "server say not success". A 500 gives the response
    // message plus "::" and its detail. No response gives code 0 and "error unknown".
    private SendResult postWithEncoding(String url, byte[] body, boolean useCypher) {
        Registration request = EventLogger.newRequest(url);
        String env = this.appInfo.getAppInfo().getTtEnv();
        // A null or empty environment adds neither header; otherwise both are added together.
        if (!TextUtils.isEmpty(env)) {
            request.addHeader("X-Tt-Env", env);
            request.addHeader("x-use-ppe", "1");
        }
        String contentType;
        // The cypher path marks the body with x-pglcypher 4 and a custom Content-Encoding; the
        // non-cypher path uses only a different content type.
        if (useCypher) {
            request.addHeader("x-pglcypher", "4");
            request.addHeader("Content-Encoding", "union_sdk_encode");
            contentType = "application/octet-stream";
        } else {
            contentType = "application/octet-stream;tt-data=a";
        }
        request.addHeader("User-Agent", DeviceUtils.getUserAgent());
        request.setBody(contentType, body);
        AdResponse response = request.execute();
        boolean success = false;
        if (response != null) {
            // A body that makes isSuccess throw counts as an unsuccessful response, not as an
            // error.
            try {
                if (isSuccess(response.getBody())) {
                    success = true;
                }
            } catch (Exception e) {
            }
        }
        int code;
        if (response != null) {
            code = response.getCode();
        } else {
            code = 0;
        }
        boolean serverRejected;
        String message;
        // Server rejection is reported only when the HTTP layer succeeded with code 200 but the
        // body check did not.
        if (!success && code == 200) {
            serverRejected = true;
            message = "server say not success";
        } else if (response != null) {
            message = response.getMessage();
            if (!success) {
                message = message + "::" + response.getDetail();
            }
            serverRejected = false;
        } else {
            message = "error unknown";
            serverRejected = false;
        }
        // The headers are null when no response came back.
        return new MonitorResult(success, code, message, serverRejected, null, response == null ? null : response.getHeaders());
    }

    // Handles the response the same way as postWithEncoding. It differs only in headers: it always
    // sends Content-Encoding union_sdk_encode with a UTF-8 JSON content type and no cypher header.
    private MonitorResult postPlain(String url, byte[] body) {
        AppInfo currentAppInfo = this.appInfo.getAppInfo();
        Registration request = EventLogger.newRequest(url);
        String env = currentAppInfo.getTtEnv();
        if (!TextUtils.isEmpty(env)) {
            request.addHeader("X-Tt-Env", env);
            request.addHeader("x-use-ppe", "1");
        }
        request.addHeader("User-Agent", DeviceUtils.getUserAgent());
        request.addHeader("Content-Encoding", "union_sdk_encode");
        request.setBody("application/json; charset=utf-8", body);
        AdResponse response = request.execute();
        boolean success = false;
        if (response != null) {
            try {
                if (isSuccess(response.getBody())) {
                    success = true;
                }
            } catch (Exception e) {
            }
        }
        int code;
        if (response != null) {
            code = response.getCode();
        } else {
            code = 0;
        }
        boolean serverRejected;
        String message;
        if (!success && code == 200) {
            serverRejected = true;
            message = "server say not success";
        } else if (response != null) {
            message = response.getMessage();
            if (!success) {
                message = message + "::" + response.getDetail();
            }
            serverRejected = false;
        } else {
            message = "error unknown";
            serverRejected = false;
        }
        return new MonitorResult(success, code, message, serverRejected, null, response == null ? null : response.getHeaders());
    }

    // Gzips the payload, then encrypts it with the cipher service or encodes it with the applog service
    private byte[] gzipCompress(JSONObject payload, boolean useCypher) {
        // The 8192-byte buffer is only an initial size; the stream grows as needed.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8192);
        GZIPOutputStream gzipStream = null;
        try {
            gzipStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipStream.write(payload.toString().getBytes());
        } catch (Exception e) {
        } finally {
            // Closing finishes the gzip stream and writes its trailer, so toByteArray below must
            // run after this block to get a complete archive.
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (IOException e) {
                }
            }
        }
        // A failed write is swallowed, so encoding goes ahead on whatever bytes the stream
        // produced.
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // A missing or wrongly typed service throws here, and send turns that into its 509 result.
        return useCypher ? ((CipherApi) ServiceRegistry.get("encrypt_service")).encrypt(byteArray) : applogEncrypt(byteArray, byteArray.length);
    }

    // Hands the app-log service the whole array, since send passes the full array length.
    private byte[] applogEncrypt(byte[] bytes, int length) {
        return ((AppLogService) ServiceRegistry.get("embed_applog")).encode(bytes, length);
    }

    private JSONObject buildEventPayload(List<AdEvent> list) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("http_user_agent", DeviceUtils.getUserAgent());
            // getIpAddresses is never empty ("" with no address but loopback). The raw value may
            // hold several comma-separated addresses; only the header "ip" is trimmed to the first.
            payload.put("client_ip", ((DeviceInfoProvider) ServiceRegistry.get("device_info_new")).getIpAddresses(false)[0]);
            JSONArray events = new JSONArray();
            String pluginVersion = null;
            // Every event is added, even one whose JSON is null. The plugin version comes from the
            // first event whose params hold a non-empty value: params {} followed by params with
            // plugin_version "2.1" give "2.1".
            for (AdEvent event : list) {
                JSONObject eventJson = event.getEventJson();
                events.put(eventJson);
                if (eventJson != null) {
                    JSONObject params = eventJson.optJSONObject("params");
                    if (params != null && TextUtils.isEmpty(pluginVersion)) {
                        pluginVersion = params.optString("plugin_version");
                    }
                }
            }
            // Falls back to the app info's plugin version when no event supplied one.
            payload.put("header", buildHeader(TextUtils.isEmpty(pluginVersion) ? this.appInfo.getAppInfo().getPluginVersion() : pluginVersion));
            payload.put("event_v3", events);
            payload.put("magic_tag", "ss_app_log");
            // Generation time is in epoch milliseconds.
            payload.put("_gen_time", System.currentTimeMillis());
        } catch (JSONException e) {
        }
        // A JSONException leaves the payload holding only the keys put before it.
        return payload;
    }

    private JSONObject buildHeader(String pluginVersion) {
        JSONObject header = new JSONObject();
        try {
            String deviceId = ((AppLogService) ServiceRegistry.get("embed_applog")).getDeviceId();
            header.put("device_id", deviceId);
            // When the device id is empty, a new random UUID is generated on each upload, so
            // user_unique_id differs between batches.
            header.put("user_unique_id", TextUtils.isEmpty(deviceId) ? UUID.randomUUID().toString() : deviceId);
            header.put("sdk_version", this.publisherInfo.getSdkVersion());
            header.put("plugin_version", pluginVersion);
            header.put("os", "Android");
            header.put("os_version", DeviceUtils.getOsVersion());
            header.put("device_model", DeviceUtils.getDeviceModel());
            // Joins width and height with an "x", for example 1080 and 2400 give "1080x2400".
            header.put("resolution", DeviceUtils.getScreenWidth() + "x" + DeviceUtils.getScreenHeight());
            header.put("language", DeviceUtils.getLanguage());
            header.put("timezone", DeviceUtils.getTimezone());
            header.put("access", BaseEvent.getNetworkName());
            header.put("openudid", DeviceUtils.getAndroidId());
            header.put("aid", "YOUR_APP_ID");
            header.put("display_name", this.publisherInfo.getDisplayName());
            header.put("app_version", this.publisherInfo.getAppVersion());
            header.put("package", this.publisherInfo.getPackageName());
            header.put("region", Locale.getDefault().getCountry());
            header.put("tz_name", Calendar.getInstance().getTimeZone().getID());
            // Converts the current offset from milliseconds to seconds, including daylight saving
            // in effect now; UTC+8 gives 28800000 / 1000 = 28800.
            header.put("tz_offset", Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis()) / 1000);
            header.put("rom", DeviceUtils.getRom());
            header.put("device_manufacturer", Build.MANUFACTURER);
            header.put("sig_hash", SignatureUtils.getSha1Fingerprints(this.appContextHolder.getContext()));
            int densityDpi = DeviceUtils.getDensityDpi();
            header.put("density_dpi", densityDpi);
            header.put("display_density", getDisplayDensity(densityDpi));
            header.put("os_api", Build.VERSION.SDK_INT);
            header.put("device_brand", Build.BRAND);
            header.put("cpu_abi", Build.CPU_ABI);
            header.put("build_serial", DeviceUtils.getBuildSerial());
            header.put("version_code", this.publisherInfo.getVersionCode());
            header.put("udid", DeviceUtils.getImei((Boolean) null));
            // buildCustomParams rethrows JSON errors as RuntimeException, which the catch below
            // takes, leaving out custom and every key after it, including ip.
            header.put("custom", buildCustomParams());
            String ip = ((DeviceInfoProvider) ServiceRegistry.get("device_info_new")).getIpAddresses(false)[0];
            if (TextUtils.isEmpty(ip)) {
                ip = "127.0.0.1";
            } else if (ip.contains(",")) {
                ip = firstIp(ip);
            }
            header.put("ip", ip);
        } catch (Exception e) {
        }
        return header;
    }

    private String firstIp(String ips) {
        String[] parts = ips.split(",");
        if (parts != null && parts.length > 0 && !TextUtils.isEmpty(parts[0])) {
            return parts[0].trim();
        }
        return "127.0.0.1";
    }

    // Collects device identifiers from DeviceUtils, the inherited IMEI hash and the app-log
    // service. publisher_did is added only when publisher info and its publisher are both
    // non-null.
    private JSONObject buildCustomParams() {
        JSONObject custom = new JSONObject();
        AppLogService appLogService2 = (AppLogService) ServiceRegistry.get("embed_applog");
        try {
            custom.put("imei", DeviceUtils.getImei((Boolean) null));
            custom.put("imei_md5", LogLevelDefaults.getImeiMd5());
            custom.put("applog_did", appLogService2.getDeviceId());
            if (this.publisherInfo != null && this.publisherInfo.getPublisher() != null) {
                custom.put("publisher_did", this.publisherInfo.getPublisher().getDeviceId());
            }
            custom.put("android_id", DeviceUtils.getAndroidId());
            custom.put("oaid", appLogService2.getOaid(false));
            return custom;
        } catch (JSONException e) {
            // Wraps the checked JSONException so it escapes to buildHeader's catch.
            throw new RuntimeException(e);
        }
    }
}
