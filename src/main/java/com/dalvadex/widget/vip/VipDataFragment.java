package com.dalvadex.widget.vip;

import android.app.Fragment;

import org.json.JSONObject;

/**
 * Base of the VIP pages: the user (level, experience, account) and the page settings (level table,
 * links) that VipDisplay fetched for the role shown.
 */
public class VipDataFragment extends Fragment {
    protected JSONObject mConfig;

    public VipDataFragment() {
        JSONObject config = VipDisplay.get().getInfo().optJSONObject("config");
        mConfig = config != null ? config : new JSONObject();
    }

    protected JSONObject getUser() {
        JSONObject user = VipDisplay.get().getInfo().optJSONObject("user");
        return user != null ? user : new JSONObject();
    }

    protected String getLink(String name) {
        JSONObject links = mConfig.optJSONObject("links");
        return links != null ? links.optString(name, "") : "";
    }

    /** The ordinary service page, unless the settings say the level-gated one. */
    protected boolean isNormalFaq() {
        return mConfig.optBoolean("normalFaq", true);
    }

    /** The lowest level that sees the jump to the personal service. */
    protected int getServiceLevel() {
        return mConfig.optInt("serviceLevel", 0);
    }
}
