package app.net.http;

import org.json.JSONObject;

/** The collectors' settings, once the security SDK has set them; until then collectors skip. */
final class CollectorConfig {
    static volatile JSONObject config;

    private CollectorConfig() {
    }

    static JSONObject get() {
        return config;
    }
}
