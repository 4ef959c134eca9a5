package jaldalix.common.host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Makes packs of the queued events and keeps the packs that wait for a later round. */
public class PackManager {
    private final List<JSONObject> events = new ArrayList<>();
    private final List<Pack> stored = new ArrayList<>();
    private long nextId = 1;
    private boolean launchSent;

    public synchronized void addEvent(JSONObject event) {
        events.add(event);
    }

    /** One pack of all queued events under the given header; the first pack carries the launch. */
    public synchronized ArrayList<Pack> collect(JSONObject header) {
        ArrayList<Pack> packs = new ArrayList<>();
        if (events.isEmpty() && launchSent) {
            return packs;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("header", header);
            body.put("event_v3", new JSONArray(events));
        } catch (JSONException ignored) {
        }
        events.clear();
        packs.add(new Pack(nextId++, body.toString().getBytes(StandardCharsets.UTF_8), !launchSent));
        launchSent = true;
        return packs;
    }

    public synchronized List<Pack> getPendingPacks() {
        return new ArrayList<>(stored);
    }

    /** Deleted packs go; updated ones are kept for a later round; new ones neither deleted nor updated are dropped. */
    public synchronized void handleResult(List<Pack> delete, List<Pack> update, List<Pack> pending) {
        stored.removeAll(delete);
        for (Pack p : update) {
            if (!stored.contains(p)) {
                stored.add(p);
            }
        }
    }
}
