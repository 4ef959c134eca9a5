package com.lorradex.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes a template node was given, with the label, name and value the actions set. */
public class AttributeSet {
    public final Map<String, String> values = new LinkedHashMap<>();
    public String label;
    public String name;
    public String value;

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
