/*
 * Collects named values into a JSON object. A subclass supplies the tag list through getTags and
 * each tag's value through valueFromTag, and pairValue writes every tag as a key.
 */
package com.dh.log;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DHBaseInfo {
    public Context context;
    public DHBaseInfo(Context context) {
        this.context = context;
    }

    /**
     * A null or empty tag list leaves map unchanged.
     */
    public void pairValue(JSONObject map) {
        List<String> tags = getTags();
        if (tags != null && tags.size() > 0) {
            for (String tag : tags) {
                try {
                    String object = valueFromTag(tag);
                    map.put(tag, object);
                } catch (JSONException e) {
                    try {
                        // If writing the real value fails, the tag is still written with an empty
                        // string, so no tag in the list is left out.
                        map.put(tag, "");
                    } catch (JSONException e1) {
                    	e1.printStackTrace();
                    }
                }
                
            }
        }
    }

    public abstract List<String> getTags();
    public abstract String valueFromTag(String tag);
}
