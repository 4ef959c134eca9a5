// Stand-in of the host framework's cloud message service: a device asks for its commands (those
// queued for it, handed out once) and uploads the log files a command asked for; and of the cloud
// game platform, whose player grants an authorisation. What arrived is kept for a look.
package com.dh.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostHandlers {

    /** Commands handed out on the next ask. */
    public static final ConcurrentLinkedQueue<JSONObject> COMMANDS = new ConcurrentLinkedQueue<>();

    /** Requests received, as "path query-or-body". */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    static void register(StubServer server) {
        server.route("/monitor/cloudmessage/get", (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + body);
            JSONArray commands = new JSONArray();
            JSONObject c;
            while ((c = COMMANDS.poll()) != null) {
                commands.put(c);
            }
            return StubServer.json(new JSONObject().put("commands", commands).toString());
        });
        StubServer.Handler upload = (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + session.getQueryParameterString());
            return StubServer.json("{\"code\":0}");
        };
        // The cloud game platform: the player's device grants the scope asked for.
        server.route("/cloudgame/authorize", (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + body);
            JSONObject request = new JSONObject(body == null || body.isEmpty() ? "{}" : body);
            return StubServer.json(new JSONObject().put("status", 0)
                    .put("auth_code", "cloud-" + Long.toHexString(System.nanoTime()))
                    .put("granted_permissions", request.optString("scope")).toString());
        });
        server.route("/monitor/cloudmessage/upload", upload);
        server.route("/monitor/cloudmessage/user_upload", upload);
    }
}
