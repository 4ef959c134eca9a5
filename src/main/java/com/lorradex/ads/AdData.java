package com.lorradex.ads;

import org.json.JSONObject;

/** One loaded splash ad's material. */
public class AdData extends AdInfo {
    public AdData(String rit, JSONObject material) {
        super(rit, material);
    }
}
