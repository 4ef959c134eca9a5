package com.lorradex.template;

import org.json.JSONObject;

/** A template's node tree, as written: each node is the JSON object of one component. */
public final class Template {
    private Template() {
    }

    public static class Node {
        public final JSONObject json;

        public Node(JSONObject json) {
            this.json = json;
        }

        public String getId() {
            return json.optString("id", null);
        }
    }
}
