// Stand-in for the customer-service (FAQ) site the dianhunkf channel opens (urlConfig faqHost):
// the service page and the player's unread-message count.
package com.dh.stubserver;

import fi.iki.elonen.NanoHTTPD;

public class FaqHandlers {

    static void register(StubServer server) {
        server.route("/game/faq/service", (session, params, body) -> NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.OK, "text/html",
                "<html><body><h3>Customer service</h3><p>" + escape(params.get("nick")) + "</p></body></html>"));
        server.route("/game/faq/api/common/user/unread", (session, params, body) ->
                StubServer.json("{\"code\":0,\"data\":{\"count\":0}}"));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
