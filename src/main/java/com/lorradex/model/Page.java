package com.lorradex.model;

import org.json.JSONObject;

/** A rendered template page. */
public class Page {
    /** What a page's actions run against: the material data the template was bound to. */
    public static class Environment {
        public final JSONObject data;

        public Environment(JSONObject data) {
            this.data = data;
        }
    }
}
