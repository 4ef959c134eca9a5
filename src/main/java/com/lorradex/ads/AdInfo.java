package com.lorradex.ads;

import org.json.JSONObject;

/** One loaded ad: its placement (rit) and its material as the ad server sent it. */
public class AdInfo {
    public final String rit;
    public final JSONObject material;

    public AdInfo(String rit, JSONObject material) {
        this.rit = rit;
        this.material = material;
    }
}
