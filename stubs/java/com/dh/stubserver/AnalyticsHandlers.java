// Stand-in receivers of the analytics SDKs (cn.belnoro's GravityEngineSDK, cn.thinkingdata's
// ThinkingAnalyticsSDK): they take events and user properties, answer initialize, and attribute
// no event to an ad media (dry-run answers empty). What arrived is kept for a look.
package com.dh.stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AnalyticsHandlers {

    /** Bodies received, as "path body". */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    static void register(StubServer server) {
        StubServer.Handler receive = (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + body);
            return StubServer.json("{\"code\":0}");
        };
        server.route("/gravity/track", receive);
        server.route("/td/sync", receive);
        server.route("/gravity/initialize", (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + body);
            JSONObject req = new JSONObject(body.isEmpty() ? "{}" : body);
            if (req.optString("access_token").isEmpty()) {
                return StubServer.json("{\"code\":1,\"msg\":\"no access token\"}");
            }
            return StubServer.json(new JSONObject().put("code", 0).put("msg", "ok")
                    .put("client_id", req.optString("client_id")).toString());
        });
        server.route("/gravity/dry_run", (session, params, body) -> StubServer.json("{\"code\":0,\"media\":\"\"}"));
    }
}
