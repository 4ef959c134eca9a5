// Stand-in for the public DNS service (com.alibaba.pdns.DNSResolver asks it): answers a host's IPv4
// addresses from its zone, else from this machine's resolver.
package com.dh.stubserver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnsHandlers {

    /** Host → IPv4 addresses served before the machine's resolver is asked. */
    private static final Map<String, List<String>> ZONE = new ConcurrentHashMap<>();

    public static void addRecord(String host, String... ips) {
        ZONE.put(host, new ArrayList<>(Arrays.asList(ips)));
    }

    static void register(StubServer server) {
        // GET /pdns/{account}/d?host=...
        server.route("/pdns/", (session, params, body) -> {
            String host = params.get("host");
            JSONArray ips = new JSONArray();
            if (host != null && ZONE.containsKey(host)) {
                for (String ip : ZONE.get(host)) ips.put(ip);
            } else if (host != null) {
                try {
                    for (InetAddress a : InetAddress.getAllByName(host)) {
                        if (a instanceof Inet4Address) ips.put(a.getHostAddress());
                    }
                } catch (Exception unresolved) {
                    // no address: empty answer
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("host", host);
            answer.put("ips", ips);
            answer.put("ttl", 60);
            return StubServer.json(answer.toString());
        });
    }
}
