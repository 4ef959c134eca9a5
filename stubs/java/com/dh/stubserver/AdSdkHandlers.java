// Stand-in for the ad SDK's servers: ad requests per placement and the event-log upload.
package com.dh.stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


public final class AdSdkHandlers {
    /** The placements (rit) ads were asked for so far. */
    public static final List<String> ADS = new CopyOnWriteArrayList<>();

    /** The names of the cached materials received so far. */
    public static final List<String> MATERIALS = new CopyOnWriteArrayList<>();

    /** The content types of the event batches uploaded so far (their bodies are binary). */
    public static final List<String> UPLOADS = new CopyOnWriteArrayList<>();

    private AdSdkHandlers() {
    }

    public static void register(StubServer server) {
        // One plain ad for any placement: a title, an image and a button, in the template of its type.
        server.route("/lorradex/ad", (session, params, body) -> {
            String rit = params.get("rit");
            if (rit == null || rit.isEmpty()) {
                return StubServer.json("{\"code\":40001,\"message\":\"no placement\"}");
            }
            String type = params.getOrDefault("ad_type", "3");
            ADS.add(rit);
            System.out.println("[stand-in] /lorradex/ad rit=" + rit + " ad_type=" + type);
            return StubServer.json("{\"code\":0,\"ad\":{\"rit\":\"" + rit + "\",\"template_type\":" + type
                    + ",\"title\":\"Stand-in ad\",\"description\":\"Stand-in ad of " + rit + "\",\"button_text\":\"Open\",\"image_mode\":3,\"source\":\"Stand-in\","
                    + "\"app\":{\"app_name\":\"Stand-in\"},\"image\":[{\"url\":\"http://127.0.0.1/ad.png\"}],"
                    + "\"icon\":{\"url\":\"http://127.0.0.1/icon.png\"}}}");
        });
        // The material cache's upload: takes every file of the batch.
        server.route("/lorradex/material", (session, params, body) -> {
            org.json.JSONArray files = new org.json.JSONObject(body).optJSONArray("files");
            org.json.JSONArray names = new org.json.JSONArray();
            for (int i = 0; files != null && i < files.length(); i++) {
                String name = files.getJSONObject(i).optString("name");
                MATERIALS.add(name);
                names.put(name);
            }
            return StubServer.json(new org.json.JSONObject().put("success", names).toString());
        });
        // The event log: takes a batch and says it was stored.
        server.route("/lorradex/applog", (session, params, body) -> {
            UPLOADS.add(session.getHeaders().get("content-type"));
            System.out.println("[stand-in] /lorradex/applog event batch, " + session.getHeaders().get("content-length") + " bytes");
            return StubServer.json("{\"code\":0,\"message\":\"success\"}");
        });
    }

}
