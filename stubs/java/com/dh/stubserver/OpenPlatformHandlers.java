// Stand-in for the open platform's sign-in servers (web authorisation page, QR-code authorisation,
// client/access tickets, real-name info): plain answers under /openplatform, which the meta-data
// setting dh_open_platform_url points the open SDK at. The "other device" of the QR-code flow is a
// plain stand-in too: each code is scanned on the first poll and confirmed on the second.
package com.dh.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;

public class OpenPlatformHandlers {
    public static final String PREFIX = "/openplatform";
    /** The game SDK's own server, for the game role binding (setting dh_gsdk_url). */
    public static final String GSDK_PREFIX = "/gsdk";
    /** A 1x1 PNG, the QR code's picture. */
    private static final String QR_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final Map<String, Integer> QR_POLLS = new ConcurrentHashMap<>();

    public static void register(StubServer server) {
        server.route(PREFIX + "/platform/oauth/connect", OpenPlatformHandlers::authorizePage);
        server.route(PREFIX + "/oauth/get_qrcode", (s, p, b) -> StubServer.json(
                "{\"message\":\"success\",\"data\":{\"error_code\":0,\"token\":\"qr-" + SEQ.incrementAndGet()
                        + "\",\"qrcode\":\"" + QR_PNG + "\"}}"));
        server.route(PREFIX + "/oauth/check_qrcode", OpenPlatformHandlers::checkQrCode);
        server.route(PREFIX + "/passport/open/get_client_ticket", (s, p, b) -> ticket(s, p.get("client_code"), "client"));
        server.route(PREFIX + "/passport/open/get_access_ticket", (s, p, b) -> ticket(s, p.get("access_code"), "access"));
        server.route(PREFIX + "/osdk/openapi/account/bind_game_account", (s, p, b) -> roleBind(s, b, true));
        server.route(GSDK_PREFIX + "/osdk/account/bind_game_account", (s, p, b) -> roleBind(s, b, false));
        server.route(PREFIX + "/aweme/v1/open/auth/info/real_name", (s, p, b) -> StubServer.json(
                "{\"message\":\"success\",\"data\":{\"client_name\":\"Game\",\"client_icon\":\"\",\"source_name\":\"Open Platform\","
                        + "\"source_icon\":\"\",\"id_code\":\"1**************2\",\"name\":\"*三\",\"client_type\":\"game\","
                        + "\"client_app_type\":\"android\",\"enable\":\"true\",\"desc\":[\"real name\",\"id number\"]}}"));
    }

    /** The authorisation page: its one link is the user's "agree", to the redirect address with a code. */
    private static NanoHTTPD.Response authorizePage(NanoHTTPD.IHTTPSession s, Map<String, String> p, String b) {
        String redirect = p.get("redirect_uri");
        if (redirect == null || p.get("client_key") == null || p.get("client_key").isEmpty()) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "text/plain", "client_key and redirect_uri needed");
        }
        String link = redirect + (redirect.contains("?") ? "&" : "?") + "code=web-code-" + SEQ.incrementAndGet()
                + "&state=" + StubServer.enc(p.get("state")) + "&scopes=" + StubServer.enc(p.get("scope"));
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html",
                "<html><body><p>" + p.get("scope") + "</p><a id=\"agree\" href=\"" + link + "\">agree</a></body></html>");
    }

    private static NanoHTTPD.Response checkQrCode(NanoHTTPD.IHTTPSession s, Map<String, String> p, String b) {
        String token = p.get("token");
        int polls = QR_POLLS.merge(token == null ? "" : token, 1, Integer::sum);
        String status = polls == 1 ? "scanned" : "confirmed";
        String extra = polls == 1 ? "" : ",\"code\":\"qr-code-" + token + "\",\"confirmed_scopes\":\"" + p.get("scope") + "\"";
        return StubServer.json("{\"message\":\"success\",\"data\":{\"error_code\":0,\"token\":\"" + token
                + "\",\"status\":\"" + status + "\"" + extra + "}}");
    }

    /** A ticket for a code, when the request carries the ticket guard's public key; the ticket rides in a header. */
    private static NanoHTTPD.Response ticket(NanoHTTPD.IHTTPSession s, String code, String kind) {
        String csr = s.getHeaders().get("bd-ticket-guard-client-csr");
        if (code == null || code.isEmpty() || csr == null) {
            return StubServer.json("{\"message\":\"error\",\"data\":{\"error_code\":10008,\"description\":\"code or csr missing\"}}");
        }
        System.out.println("[stand-in] " + kind + " ticket for code " + code);
        NanoHTTPD.Response r = StubServer.json("{\"message\":\"success\",\"data\":{\"error_code\":0,\"description\":\"\",\"expire_time\":"
                + (System.currentTimeMillis() / 1000 + 7200) + "}}");
        String server = "{\"ticket\":\"" + kind + "-ticket-" + SEQ.incrementAndGet() + "\",\"ts_sign\":\"ts-" + code + "\",\"cert\":\"stand-in\"}";
        r.addHeader("bd-ticket-guard-server-data", Base64.getEncoder().encodeToString(server.getBytes(StandardCharsets.UTF_8)));
        return r;
    }

    /** Binds the role in the body to the game account; the open API also needs the user's token and open id. */
    private static NanoHTTPD.Response roleBind(NanoHTTPD.IHTTPSession s, String body, boolean openApi) {
        boolean hasRole = body != null && body.contains("\"role_id\"") && body.contains("\"game_user_id\"");
        System.out.println("[stand-in] role bind " + body + (openApi ? " open_id=" + s.getParms().get("open_id") : ""));
        if (openApi) {
            String token = s.getHeaders().get("access-token");
            String openId = s.getParms().get("open_id");
            boolean ok = hasRole && token != null && !token.isEmpty() && openId != null && !openId.isEmpty();
            return StubServer.json(ok ? "{\"err_no\":0,\"err_msg\":\"success\",\"log_id\":\"stand-in\"}"
                    : "{\"err_no\":28001003,\"err_msg\":\"access token invalid\",\"log_id\":\"stand-in\"}");
        }
        return StubServer.json(hasRole ? "{\"code\":0,\"message\":\"success\",\"data\":{}}"
                : "{\"code\":-1,\"message\":\"role missing\"}");
    }
}
