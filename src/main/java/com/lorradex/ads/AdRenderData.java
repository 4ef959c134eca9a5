package com.lorradex.ads;

/** Data handed to an ad view after loading, for it to show (here: the ad). */
public class AdRenderData {
    public final AdInfo ad;

    public AdRenderData(AdInfo ad) {
        this.ad = ad;
    }
}
