package com.lorradex.model;

import org.json.JSONObject;

/** One entry of a list component: its data and the id of the template that shows it. */
public class ListItem {
    public final JSONObject data;
    public final String templateId;

    public ListItem(JSONObject data, String templateId) {
        this.data = data;
        this.templateId = templateId;
    }

    public JSONObject getData() {
        return data;
    }

    public String getTemplateId() {
        return templateId;
    }
}
