/*
 * Fluent builder for a string-to-string map that reuses one static instance: Builder installs a
 * fresh HashMap, put adds entries, and toMap hands back that map.
 */
package com.dh.framework.utils;

import java.util.HashMap;
import java.util.Map;

public class SelneNexMapParam {
    private static SelneNexMapParam param = new SelneNexMapParam();

    private SelneNexMapParam() {

    }

    public static SelneNexMapParam Builder() {
        if (param != null) {
            // Each Builder call replaces the map, so put must follow Builder, and builders used at
            // the same time share one instance.
            param.object = new HashMap<>();
        }
        return param;
    }

    Map<String, String> object = null;

    public SelneNexMapParam put(String key, String value) {
        object.put(key, value);
        return this;
    }


    public Map<String, String> toMap() {
        return object;
    }
}
