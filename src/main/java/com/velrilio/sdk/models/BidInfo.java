package com.velrilio.sdk.models;

/**
 * The last bid of a placement: the winning price and who won.
 */
public class BidInfo {
    public final String winEcpm;
    public final int winAdn;

    public BidInfo(String winEcpm, int winAdn) {
        this.winEcpm = winEcpm;
        this.winAdn = winAdn;
    }
}
