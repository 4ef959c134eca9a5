// Stand-in for the operators' one-tap sign-in service (com.chuanglan.shanyan_sdk asks it): init,
// number pre-fetch, token and event log.
package com.dh.stubserver;

import java.util.UUID;

import org.json.JSONObject;

public class ShanyanHandlers {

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
            JSONObject answer = new JSONObject()
                    .put("code", 1022)
                    .put("telecom", telecom.isEmpty() ? "CMCC" : telecom)
                    .put("number", "138****0000")
                    .put("accessCode", UUID.randomUUID().toString())
                    .put("protocolName", "operator service agreement")
                    .put("protocolUrl", StubServer.baseUrl() + "/shanyan/protocol");
            return StubServer.json(answer.toString());
        });
        server.route("/shanyan/token", (session, params, body) ->
                StubServer.json(new JSONObject().put("code", 1000).put("token", UUID.randomUUID().toString()).toString()));
        server.route("/shanyan/log", (session, params, body) -> StubServer.json("{\"code\":0}"));
    }
}
