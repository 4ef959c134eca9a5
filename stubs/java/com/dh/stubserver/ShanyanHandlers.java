// Stand-in for the operators' one-tap sign-in service (com.chuanglan.shanyan_sdk asks it): init,
// number pre-fetch, token and event log. The device (what the SDK sends of it, i6) has its own number;
// the pre-fetch's access code and the login token each name that number, and the game server logs it in.
package com.dh.stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ShanyanHandlers {
    /** access code or token to the number it was issued for. */
    private static final Map<String, String> NUMBERS = new ConcurrentHashMap<>();

    /** The number a token of this service names, or null for a token it never issued. */
    static String numberOf(String token) {
        return token == null ? null : NUMBERS.get(token);
    }

    private static String issue(String number) {
        String code = UUID.randomUUID().toString();
        NUMBERS.put(code, number);
        return code;
    }

    static void register(StubServer server) {
        server.route("/shanyan/init", (session, params, body) -> {
            JSONObject req = new JSONObject(body.isEmpty() ? "{}" : body);
            JSONObject answer = new JSONObject();
            if (req.optString("i1").isEmpty()) {
                answer.put("code", 1023).put("message", "no appId");
            } else {
                answer.put("code", 1022).put("message", "init success");
            }
            return StubServer.json(answer.toString());
        });
        server.route("/shanyan/phone", (session, params, body) -> {
            JSONObject req = new JSONObject(body.isEmpty() ? "{}" : body);
            String telecom = req.optString("operator");
            String number = String.format("13%09d", new java.math.BigInteger(DalvadexHandlers.md5(req.optString("i6")), 16)
                    .mod(java.math.BigInteger.valueOf(1000000000L)));
            JSONObject answer = new JSONObject()
                    .put("code", 1022)
                    .put("telecom", telecom.isEmpty() ? "CMCC" : telecom)
                    .put("number", DalvadexHandlers.mask(number))
                    .put("accessCode", issue(number))
                    .put("protocolName", "operator service agreement")
                    .put("protocolUrl", StubServer.baseUrl() + "/shanyan/protocol");
            return StubServer.json(answer.toString());
        });
        server.route("/shanyan/token", (session, params, body) -> {
            String number = numberOf(new JSONObject(body.isEmpty() ? "{}" : body).optString("accessCode"));
            return StubServer.json((number == null ? new JSONObject().put("code", 1023).put("message", "unknown access code")
                    : new JSONObject().put("code", 1000).put("token", issue(number))).toString());
        });
        server.route("/shanyan/log", (session, params, body) -> StubServer.json("{\"code\":0}"));
    }
}
