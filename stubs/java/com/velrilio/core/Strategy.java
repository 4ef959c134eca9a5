// Stand-in for the ad service's strategy (which networks a placement loads from): read from the shipped asset windmill/strategy.json.
package com.velrilio.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The strategy file: the networks to init (id, init proxy, app id and key) and, per placement,
 * its floor, refresh interval and sources (network, adapter class, the network's placement id,
 * bid type 1 = client bidding with the network's price, else a fixed price).
 */
public final class Strategy {
    public static final String ASSET = "windmill/strategy.json";

    public static final class Network {
        public int networkId;
        public String proxyClass;
        public String appId;
        public String apiKey;
    }

    public static final class Source {
        public int networkId;
        public String adapterClass;
        public String placementId;
        public int bidType;
        public int price;
        public int subType;
        public int nativeType;
    }

    public static final class Placement {
        public String id;
        public int floor;
        public int refreshSeconds;
        public final List<Source> sources = new ArrayList<>();
    }

    public final Map<Integer, Network> networks = new LinkedHashMap<>();
    public final Map<String, Placement> placements = new LinkedHashMap<>();
    public String updateUrl;
    /** Services whose placeholder base the stand-in server answers: base -> path on the stand-in server. */
    public final Map<String, String> serviceUrls = new LinkedHashMap<>();

    public static Strategy load(Context context) {
        Strategy strategy = new Strategy();
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            strategy.parse(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            android.util.Log.w("CoreStandIn", "no strategy: " + e);
        }
        return strategy;
    }

    void parse(JSONObject json) throws Exception {
        updateUrl = json.optString("updateUrl", null);
        JSONObject services = json.optJSONObject("serviceUrls");
        if (services != null) {
            for (Iterator<String> it = services.keys(); it.hasNext(); ) {
                String base = it.next();
                serviceUrls.put(base, services.getString(base));
            }
        }
        JSONObject nets = json.optJSONObject("networks");
        if (nets != null) {
            for (Iterator<String> it = nets.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject o = nets.getJSONObject(key);
                Network n = new Network();
                n.networkId = Integer.parseInt(key);
                n.proxyClass = o.getString("proxy");
                n.appId = o.optString("appId", null);
                n.apiKey = o.optString("apiKey", null);
                networks.put(n.networkId, n);
            }
        }
        JSONObject pls = json.optJSONObject("placements");
        if (pls != null) {
            for (Iterator<String> it = pls.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject o = pls.getJSONObject(key);
                Placement p = new Placement();
                p.id = key;
                p.floor = o.optInt("floor", 0);
                p.refreshSeconds = o.optInt("refreshSeconds", 0);
                JSONArray arr = o.optJSONArray("sources");
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    JSONObject s = arr.getJSONObject(i);
                    Source src = new Source();
                    src.networkId = s.getInt("networkId");
                    src.adapterClass = s.getString("adapter");
                    src.placementId = s.getString("placementId");
                    src.bidType = s.optInt("bidType", -1);
                    src.price = s.optInt("price", 0);
                    src.subType = s.optInt("subType", 0);
                    src.nativeType = s.optInt("nativeType", 0);
                    p.sources.add(src);
                }
                placements.put(key, p);
            }
        }
    }

    public Placement placement(String id) {
        return placements.get(id);
    }

    public List<Source> sources(String id) {
        Placement p = placements.get(id);
        return p == null ? Collections.<Source>emptyList() : p.sources;
    }
}
