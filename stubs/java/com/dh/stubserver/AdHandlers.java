// Stand-in for the ad service's core-update server: answers the host's update check with a newer
// core (signed with this server's own key, which the answer carries) and serves its download.
package com.dh.stubserver;

import com.velrilio.sdk.release.ClientInfo;
import com.velrilio.sdk.release.PluginVersionInfo;
import com.velrilio.sdk.release.ReportMessage;
import com.velrilio.sdk.release.RsaUtil;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import fi.iki.elonen.NanoHTTPD;

public class AdHandlers {
    /** The newer core this server offers: its class table, version name and code. */
    public static final byte[] CORE = "# class table of the core, update 1.0.1\n0=com.velrilio.core.CoreStandIn\n".getBytes(StandardCharsets.UTF_8);
    public static final String CORE_VERSION = "1.0.1";
    public static final int CORE_VERSION_CODE = 2;
    public static final long CORE_TIMESTAMP = 2L;
    /** The host version this core is built for. */
    public static final String HOST_VERSION = "1.1.0";

    private static KeyPair keys;

    /** Reward check ids the ad server has recorded as rewarded (set by a test or the quick app's report). */
    public static final java.util.Set<String> GRANTED_REWARDS = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    static void register(StubServer server) {
        // POST /ads/core/update: body is the host's ClientInfo (protobuf), its bytes as ISO-8859-1.
        server.route("/ads/core/update", (session, params, body) -> {
            ClientInfo req;
            try {
                req = ClientInfo.ADAPTER.decode(body.getBytes(StandardCharsets.ISO_8859_1));
            } catch (Exception unreadable) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, "unreadable body");
            }
            System.out.println("[stand-in] core update: the host runs core " + req.languageCode + ", " + CORE_VERSION + " offered");
            byte[] reply = offer(req, "http://127.0.0.1:" + server.getListeningPort()).encode();
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/x-protobuf",
                    new ByteArrayInputStream(reply), reply.length);
        });
        // GET /ads/core/download/{version}
        server.route("/ads/core/download/", (session, params, body) -> {
            System.out.println("[stand-in] core " + CORE_VERSION + " downloaded");
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/octet-stream",
                    new ByteArrayInputStream(CORE), CORE.length);
        });
        // POST /sigmob/v1/adx/bid/reward/status: the Sigmob reward check. The request is signed
        // (x-req-sign = md5 of x-req-id + x-req-token); a reward counts only once granted: the quick
        // app's report (same request, "event_type":"reward") grants it.
        server.route("/sigmob/v1/adx/bid/reward/status", (session, params, body) -> {
            Map<String, String> headers = session.getHeaders();
            String sign = DalvadexHandlers.md5(headers.get("x-req-id") + headers.get("x-req-token"));
            if (headers.get("x-req-token") == null || !sign.equals(headers.get("x-req-sign"))) {
                return StubServer.json("{\"code\":401,\"msg\":\"bad sign\"}");
            }
            org.json.JSONObject request = new org.json.JSONObject(body);
            String id = request.optString("reward_check_uniq");
            if ("reward".equals(request.optString("event_type"))) {
                GRANTED_REWARDS.add(id);
            }
            return StubServer.json("{\"code\":0,\"msg\":\"ok\",\"data\":{\"rewarded\":" + GRANTED_REWARDS.contains(id) + "}}");
        });
        // GET /gdt/appinfo?app=NAME: an app ad's details, as the GDT download confirm dialog reads them.
        server.route("/gdt/appinfo", (session, params, body) -> {
            String app = params.get("app");
            if (app == null || app.isEmpty()) {
                return StubServer.json("{\"ret\":1,\"msg\":\"no app\"}");
            }
            return StubServer.json("{\"ret\":0,\"data\":{\"appName\":\"" + app + "\",\"versionName\":\"1.0.0\","
                    + "\"authorName\":\"" + app + " developer\",\"permissions\":[\"网络\",\"存储\"],"
                    + "\"privacyAgreement\":\"" + StubServer.baseUrl() + "/gdt/privacy\"}}");
        });
    }

    /**
     * The answer to an update check: the newer core, where to download it, and this server's
     * signature over the request and the core, with the key to check it.
     */
    public static PluginVersionInfo offer(ClientInfo req, String baseUrl) throws Exception {
        String url = baseUrl + "/ads/core/download/" + CORE_VERSION;
        ReportMessage core = new ReportMessage.Builder()
                .setDeviceId("core.plugin").setAppName(CORE_VERSION).setVersionName(CORE_VERSION)
                .setRequestId(sha256(CORE)).setPackageName(HOST_VERSION).setChannelId(req.appVersion)
                .setVersionCode(1).setSdkVersionCode(CORE_VERSION_CODE)
                .setTimestamp(CORE_TIMESTAMP).setDuration((long) CORE.length).build();
        Map<String, String> data = new TreeMap<>();
        data.put("l", req.mediaId);
        data.put("a", req.region);
        data.put("ap", req.requestId);
        data.put("sp", req.sessionId);
        data.put("sv", req.packageName);
        data.put("av", req.appVersion);
        data.put("ic", String.valueOf(req.buildCode));
        data.put("cc", String.valueOf(req.apiLevel));
        data.put("nu", URLEncoder.encode(url, "UTF-8"));
        data.put("nt", String.valueOf(core.timestamp));
        data.put("nc", String.valueOf(core.sdkVersionCode));
        data.put("nh", core.requestId);
        data.put("ns", String.valueOf(core.duration));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : data.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        KeyPair pair = keys();
        return new PluginVersionInfo.Builder()
                .setMetadata(core)
                .setSdkPackageName(url)
                .setApiVersionName(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()))
                .setVersionName(RsaUtil.sign(sb.substring(0, sb.length() - 1), pair.getPrivate()))
                .setVersionCode(3)
                .setLocalVersionMap(new HashMap<String, Boolean>())
                .build();
    }

    private static synchronized KeyPair keys() {
        if (keys == null) {
            keys = RsaUtil.generateKeyPair();
        }
        return keys;
    }

    static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
