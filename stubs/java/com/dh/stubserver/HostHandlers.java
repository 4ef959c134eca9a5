// Stand-in of the host framework's cloud message service: a device asks for its commands (those
// queued for it, handed out once) and uploads the log files a command asked for; and of the cloud
// game platform, whose player grants an authorisation; of AppLog's report server (device register,
// events); of the remote settings server, the init switch, the hot-patch list and the plugin server
// (SETTINGS, SWITCH, PATCHES with PATCH_FILES, PLUGINS and PLUGIN_FILES are what they answer). A run
// queues a command with -Ddh.stub.cloudCommand=TYPE and offers a patch file and a plugin archive with
// -Ddh.stub.patch=FILE and -Ddh.stub.plugin=FILE (README). What arrived is kept for a look.
package com.dh.stubserver;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarInputStream;

public class HostHandlers {

    /** Commands handed out on the next ask. */
    public static final ConcurrentLinkedQueue<JSONObject> COMMANDS = new ConcurrentLinkedQueue<>();

    /** Requests received, as "path query-or-body". */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    /** AppLog events received (each with its batch's header under "header"). */
    public static final List<JSONObject> APPLOG_EVENTS = new CopyOnWriteArrayList<>();

    /** The remote settings, by settings name. */
    public static final JSONObject SETTINGS = new JSONObject();

    /** The init switch's data (InitSwitchData's fields). */
    public static final JSONObject SWITCH = new JSONObject();

    /** The hot-patch list ({patch_name, url, md5}): none unless a test or a run puts one. */
    public static final JSONArray PATCHES = new JSONArray();

    /** Patch files served under /patch/download/NAME. */
    public static final Map<String, byte[]> PATCH_FILES = new ConcurrentHashMap<>();

    /** The plugins offered ({package_name, version_code, url, md5}): none unless a test or a run puts one. */
    public static final JSONArray PLUGINS = new JSONArray();

    /** Plugin archives served under /zeus/download/NAME. */
    public static final Map<String, byte[]> PLUGIN_FILES = new ConcurrentHashMap<>();

    private static final Map<String, String> DEVICE_IDS = new ConcurrentHashMap<>();

    static {
        try {
            SETTINGS.put("performance_config", new JSONObject().put("thread_size", 256))
                    .put("datalink_config", new JSONObject().put("request_switch_timeout_list", new JSONArray("[3000,6000]")));
            SWITCH.put("osdk_status", 1).put("datalink_status", 1);
            if (Boolean.getBoolean("dh.stub.debugPanel")) { // a run turns the host's debug panel on
                SETTINGS.put("debug_panel_config", new JSONObject().put("dp_enabled", true));
            }
            if (System.getProperty("dh.stub.cloudCommand") != null) { // e.g. upload_vlog: the logs up to the ask
                COMMANDS.add(new JSONObject().put("type", System.getProperty("dh.stub.cloudCommand")).put("start", 0));
            }
            String base = "http://127.0.0.1:" + Integer.getInteger("dh.stub.port", StubServer.DEFAULT_PORT);
            if (System.getProperty("dh.stub.patch") != null) { // a file named config_robust_NAME_VERSION.zip
                File file = new File(System.getProperty("dh.stub.patch"));
                String name = file.getName().replaceFirst("\\.[^.]*$", "");
                byte[] patch = Files.readAllBytes(file.toPath());
                PATCH_FILES.put(name, patch);
                PATCHES.put(new JSONObject().put("patch_name", name).put("md5", DalvadexHandlers.md5(patch))
                        .put("url", base + "/patch/download/" + name));
            }
            if (System.getProperty("dh.stub.plugin") != null) { // a file named PACKAGE.apk, its version its manifest's
                File file = new File(System.getProperty("dh.stub.plugin"));
                String pkg = file.getName().replaceFirst("\\.[^.]*$", "");
                byte[] archive = Files.readAllBytes(file.toPath());
                PLUGIN_FILES.put(pkg + ".apk", archive);
                PLUGINS.put(new JSONObject().put("package_name", pkg).put("md5", DalvadexHandlers.md5(archive))
                        .put("version_code", Integer.parseInt(new JarInputStream(new ByteArrayInputStream(archive))
                                .getManifest().getMainAttributes().getValue("Plugin-Version").trim()))
                        .put("url", base + "/zeus/download/" + pkg + ".apk"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(StubServer server) {
        server.route("/monitor/cloudmessage/get", (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + body);
            JSONArray commands = new JSONArray();
            JSONObject c;
            while ((c = COMMANDS.poll()) != null) {
                commands.put(c);
            }
            if (commands.length() > 0) {
                System.out.println("[stand-in] cloud message commands: " + commands);
            }
            return StubServer.json(new JSONObject().put("commands", commands).toString());
        });
        StubServer.Handler upload = (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + session.getQueryParameterString());
            System.out.println("[stand-in] " + session.getUri() + " " + session.getQueryParameterString() + ": "
                    + session.getHeaders().get("content-length") + " bytes");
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
        // AppLog: a device gets its ids once (by its clientudid), events come in batches
        server.route("/applog/service/2/device_register/", (session, params, body) -> {
            String udid = new JSONObject(body.isEmpty() ? "{}" : body).optJSONObject("header").optString("clientudid");
            String did = DEVICE_IDS.computeIfAbsent(udid, k -> String.valueOf(1_000_000_000L + DEVICE_IDS.size()));
            return StubServer.json(new JSONObject().put("device_id", did).put("install_id", "9" + did)
                    .put("ssid", "").toString());
        });
        server.route("/applog/service/2/app_log/", (session, params, body) -> {
            JSONObject batch = new JSONObject(body);
            JSONArray events = batch.optJSONArray("event_v3");
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                System.out.println("[stand-in] AppLog event " + e.optString("event") + " " + e.optString("params"));
                APPLOG_EVENTS.add(new JSONObject(e.toString()).put("header", batch.optJSONObject("header")));
            }
            return StubServer.json("{\"message\":\"success\"}");
        });
        server.route("/settings/service/settings/v3/", (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + session.getQueryParameterString());
            System.out.println("[stand-in] settings for " + params.get("host_aid") + ": " + SETTINGS);
            return StubServer.json(new JSONObject().put("message", "success")
                    .put("data", new JSONObject().put("settings", SETTINGS)).toString());
        });
        server.route("/gsdk/osdk/gamecp/account/v1/get_sdk_init_params/", (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + params.get("app_id"));
            return StubServer.json(new JSONObject().put("status_code", 0).put("data", SWITCH).toString());
        });
        server.route("/patch/api/plugin/config/v3/", (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + session.getQueryParameterString());
            System.out.println("[stand-in] patch list for " + params.get("haid") + ": " + PATCHES);
            return StubServer.json(new JSONObject().put("data", new JSONObject().put("patch", PATCHES)).toString());
        });
        server.route("/zeus/plugins", (session, params, body) -> {
            RECEIVED.add(session.getUri() + " " + session.getQueryParameterString());
            System.out.println("[stand-in] plugin list: " + PLUGINS);
            return StubServer.json(new JSONObject().put("data", new JSONObject().put("plugins", PLUGINS)).toString());
        });
        server.route("/zeus/download/", files("/zeus/download/", PLUGIN_FILES));
        server.route("/patch/download/", files("/patch/download/", PATCH_FILES));
        server.route("/monitor/cloudmessage/upload", upload);
        server.route("/monitor/cloudmessage/user_upload", upload);
    }

    /** Serves the files under prefix by name. */
    private static StubServer.Handler files(String prefix, Map<String, byte[]> files) {
        return (session, params, body) -> {
            byte[] file = files.get(session.getUri().substring(prefix.length()));
            System.out.println("[stand-in] " + session.getUri() + (file == null ? ": none" : ": " + file.length + " bytes"));
            return file == null ? NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "no such file")
                    : NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/octet-stream",
                    new ByteArrayInputStream(file), file.length);
        };
    }
}
