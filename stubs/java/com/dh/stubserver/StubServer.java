// Local stand-in server for the servers the program calls (the game's server, ad, billing and
// sign-in services, and small working replacements of others): one port on this machine, one
// handler per service path. Settings (assets/dh_config.json's urlConfig, meta-data) point the code here.
package com.dh.stubserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class StubServer extends NanoHTTPD {

    /** Answers one request; body is the request's body (form or JSON; a binary one, protobuf or octet-stream, one char a
     *  byte as ISO-8859-1), params its query and form fields. */
    public interface Handler {
        Response serve(IHTTPSession session, Map<String, String> params, String body) throws Exception;
    }

    public static final int DEFAULT_PORT = 18080;

    private static StubServer instance;

    private final Map<String, Handler> handlers = new LinkedHashMap<>();

    private StubServer(int port) {
        super("127.0.0.1", port);
    }

    /** Starts the server once per process, on the port named by -Ddh.stub.port (18080 by default). */
    public static synchronized StubServer ensureStarted() {
        if (instance == null) {
            StubServer server = new StubServer(Integer.getInteger("dh.stub.port", DEFAULT_PORT));
            registerAll(server);
            try {
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
            instance = server;
        }
        return instance;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + ensureStarted().getListeningPort();
    }

    /** Each service's handlers: one line a service. */
    private static void registerAll(StubServer server) {
        DnsHandlers.register(server);
        ShanyanHandlers.register(server);
        AnalyticsHandlers.register(server);
        FaqHandlers.register(server);
        DalvadexHandlers.register(server);
        AdSdkHandlers.register(server);
        HostHandlers.register(server);
        GameServerHandlers.register(server);
        OpenPlatformHandlers.register(server);
        OpenProfileHandlers.register(server);
        AdHandlers.register(server);
    }

    /** Requests whose path starts with prefix go to handler; the longest prefix wins. */
    public void route(String prefix, Handler handler) {
        handlers.put(prefix, handler);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            if (uri.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        if (best == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no handler for " + uri);
        }
        try {
            Map<String, String> files = new HashMap<>();
            String type = session.getHeaders().getOrDefault("content-type", "");
            if (type.startsWith("application/x-protobuf") || type.startsWith("application/octet-stream")) {
                byte[] raw = new byte[Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"))];
                new java.io.DataInputStream(session.getInputStream()).readFully(raw);
                files.put("postData", new String(raw, java.nio.charset.StandardCharsets.ISO_8859_1));
            } else if (Method.POST.equals(session.getMethod()) || Method.PUT.equals(session.getMethod())) {
                session.parseBody(files);
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, java.util.List<String>> e : session.getParameters().entrySet()) {
                params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            String body = files.containsKey("postData") ? files.get("postData") : "";
            return best.serve(session, params, body);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    /** Plain bodies: clients that close once they have read the answer cut a gzip trailer short. */
    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    /** A value for a URL's query (null as empty). */
    static String enc(String v) {
        try {
            return java.net.URLEncoder.encode(v == null ? "" : v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** A JSON reply. */
    public static Response json(String json) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", json);
    }
}
